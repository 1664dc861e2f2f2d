package com.tordaria.ingosdk.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexUtil {

    /**
     * The given group of the first match of regex in input, or null when nothing matches.
     */
    public static String findValue(String input, String regex, int group) {
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.find() ? matcher.group(group) : null;
    }
}

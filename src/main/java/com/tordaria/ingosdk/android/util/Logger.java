package com.tordaria.ingosdk.android.util;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

/**
 * Logs through android.util.Log, tagged with the class's simple name, at or above the level set
 * by initializeLoggingLevel (INFO until then).
 */
public final class Logger {

    private static final String[] LEVELS = {"VERBOSE", "DEBUG", "INFO", "WARN", "ERROR"};
    private static int level = Log.INFO;
    private final String tag;

    public Logger(Class<?> clazz) {
        tag = clazz.getSimpleName();
    }

    /**
     * Takes VERBOSE, DEBUG, INFO, WARN or ERROR in any case; anything else means INFO.
     */
    public static void initializeLoggingLevel(String loggingLevel) {
        int index = Arrays.asList(LEVELS).indexOf(String.valueOf(loggingLevel).toUpperCase(Locale.US));
        level = index < 0 ? Log.INFO : Log.VERBOSE + index;
    }

    public static boolean isDebugEnabled() {
        return level <= Log.DEBUG;
    }

    public void debug(String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public void info(String message) {
        if (level <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public void error(String message) {
        if (level <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    public void error(String message, Throwable throwable) {
        if (level <= Log.ERROR) {
            Log.e(tag, message, throwable);
        }
    }
}

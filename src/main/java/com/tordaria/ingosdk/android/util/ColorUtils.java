package com.tordaria.ingosdk.android.util;

import android.graphics.Color;

public final class ColorUtils {

    /**
     * "#RRGGBB" or "#AARRGGBB" to a colour int.
     */
    public static int convertStringColorToInt(String color) {
        return Color.parseColor(color);
    }
}

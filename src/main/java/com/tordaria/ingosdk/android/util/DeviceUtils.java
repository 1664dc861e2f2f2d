package com.tordaria.ingosdk.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class DeviceUtils {

    /**
     * True on the Android emulators (goldfish/ranchu hardware, generic or SDK builds).
     */
    public static boolean isEmulator() {
        return "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk_gphone")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    /**
     * Free memory in bytes, as AppPrefs.getMinMemoryForImageProcessing is.
     */
    public static long getFreeMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
}

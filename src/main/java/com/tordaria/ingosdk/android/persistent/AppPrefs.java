package com.tordaria.ingosdk.android.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The SDK's stored settings: the server's application properties and the camera settings.
 */
public final class AppPrefs {

    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("ingo_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static void setInstance(Context context) {
        instance = new AppPrefs(context);
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    /**
     * Stores the GetApplicationProperties map under its own keys (delayTimeInDays, isMitekEnabled,
     * screenTitle, minMemoryForImageProcessing, isA2iaAutoCaptureEnabled, a2iaLicense).
     */
    public void storeApplicationProperties(Map<String, String> properties) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public String getDelayTimeInDays() {
        return prefs.getString("delayTimeInDays", "3");
    }

    public String getIsMitekEnabled() {
        return prefs.getString("isMitekEnabled", "false");
    }

    /**
     * The server's title for the SDK's screens; empty when it gave none, so that each screen falls
     * back to its own title.
     */
    public String getScreenTitle(Context context) {
        return prefs.getString("screenTitle", "");
    }

    /**
     * Bytes of free memory needed for auto capture (compared with DeviceUtils.getFreeMemory).
     */
    public String getMinMemoryForImageProcessing() {
        return prefs.getString("minMemoryForImageProcessing", "0");
    }

    public String getIsA2iaAutoCaptureEnabled() {
        return prefs.getString("isA2iaAutoCaptureEnabled", "false");
    }

    public String getA2iaLicense() {
        return prefs.getString("a2iaLicense", "");
    }

    public int getAutoCaptureSetting() {
        return prefs.getInt("autoCaptureSetting", 0);
    }

    public void setAutoCaptureSetting(int autoCaptureSetting) {
        prefs.edit().putInt("autoCaptureSetting", autoCaptureSetting).apply();
    }

    public int getFlashSetting() {
        return prefs.getInt("flashSetting", 0);
    }

    public void setFlashSetting(int flashSetting) {
        prefs.edit().putInt("flashSetting", flashSetting).apply();
    }
}

package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the iovation FraudForce device-fingerprint library, which is not served here. The
 * blackbox is built from the device's own data (Build fields and the app package), Base64-encoded.
 */
public final class FraudForceManager {
    private static final FraudForceManager INSTANCE = new FraudForceManager();
    private String deviceData;

    public static FraudForceManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        refresh(context);
    }

    public void refresh(Context context) {
        deviceData = Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.FINGERPRINT + ";" + Build.VERSION.SDK_INT
                + ";" + context.getPackageName() + ";" + System.currentTimeMillis();
    }

    /** Null until initialize has run. */
    public String getBlackbox(Context context) {
        return deviceData == null ? null
                : Base64.encodeToString(deviceData.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

/*
 * Declares the analytics events the SDK reports: screen start and stop, plus single user actions
 * that are each passed only a Context.
 */
package com.tordaria.ingosdk.android.manager;

import android.app.Activity;
import android.content.Context;

/**
 * Analytics hooks the SDK reports to; the host app supplies the implementation.
 */
public interface GoogleAnalyticsHelper {
    /**
     * Each SDK screen calls this from onStart, after the platform's own handling;
     * trackActivityStop is called the same way from onStop.
     */
    void trackActivityStart(Activity activity);

    void trackActivityStop(Activity activity);

    void feeTypeSwitched(Context context);

    void attemptedPromo(Context context);

    void declinedPrivacyPolicy(Context context);

    void declinedTermsAndConditions(Context context);

    void promoFailure(Context context);

    void promoSuccess(Context context);

    void retakeCheckImage(Context context);

    void positiveExperience(Context context);

    void negativeExperience(Context context);
}

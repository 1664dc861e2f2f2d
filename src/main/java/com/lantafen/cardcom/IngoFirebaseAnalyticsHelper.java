/*
 * Passes events from the Ingo SDK's analytics interface to Firebase Analytics. Each method builds
 * a fresh Bundle whose EVENT_NAME parameter says what happened, then logs it under the single
 * Firebase event name INGO_EVENT. As a result, the events are told apart in reports by that
 * parameter and not by the Firebase event name. The two activity lifecycle methods also add the
 * activity's class name, while the other methods send only the event name.
 */
package com.lantafen.cardcom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tordaria.ingosdk.android.manager.GoogleAnalyticsHelper;

public class IngoFirebaseAnalyticsHelper implements GoogleAnalyticsHelper {

    /**
     * Set once in the constructor and shared by every tracking method, each of which logs through
     * it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * FirebaseAnalytics.getInstance returns the app-wide analytics instance, so IngoPlugin passes
     * the application context here.
     */
    public IngoFirebaseAnalyticsHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void trackActivityStart(Activity activity) {
        // Start and stop events use the same ACTIVITY_NAME key, so a start and stop for one screen
        // can be paired by that value. getLocalClassName gives the class name relative to the
        // application package.
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "ACTIVITY_START");
        eventBundle.putString("ACTIVITY_NAME", activity.getLocalClassName());
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void trackActivityStop(Activity activity) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "ACTIVITY_STOP");
        eventBundle.putString("ACTIVITY_NAME", activity.getLocalClassName());
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void feeTypeSwitched(Context context) {
        // From here on, each method sends only the EVENT_NAME parameter, so its value string is
        // the only thing that tells these events apart.
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "FEE_TYPE_SWITCHED");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void attemptedPromo(Context context) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "ATTEMPTED_PROMO");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void declinedPrivacyPolicy(Context context) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "DECLINED_PRIVACY_POLICY");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void declinedTermsAndConditions(Context context) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "DECLINED_TERMS_AND_CONDITIONS");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void promoFailure(Context context) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "PROMO_FAILURE");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void promoSuccess(Context context) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "PROMO_SUCCESS");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void retakeCheckImage(Context context) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "RETAKE_CHECK_IMAGE");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void positiveExperience(Context context) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "POSITIVE_EXPERIENCE");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }

    @Override
    public void negativeExperience(Context context) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("EVENT_NAME", "NEGATIVE_EXPERIENCE");
        mFirebaseAnalytics.logEvent("INGO_EVENT", eventBundle);
    }
}

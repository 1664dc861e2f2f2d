/*
 * Checks that the iovation helper refuses a missing or unacceptable blackbox, and that the
 * analytics helper sends its events to Firebase under a single event name.
 */
package com.lantafen.cardcom;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.iovation.mobile.android.FraudForceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
    /**
     * A Robolectric shadow of FraudForceManager whose getBlackbox returns the static blackbox
     * field; instrumentedPackages lets it apply to that package.
     */
    @Implements(value = FraudForceManager.class, isInAndroidSdk = false)
    public static class Fraud {
        static String blackbox;

        @Implementation
        public String getBlackbox(Context context) {
            return blackbox;
        }
    }

    @Test
    @Config(shadows = Fraud.class, instrumentedPackages = "com.iovation")
    public void iovationRefusesAMissingOrCompromisedBlackbox() {
        // The field is set before each call because the shadow reads it at call time. Both null
        // and "0500" must make the call throw a RuntimeException whose message starts with
        // "Protection".
        for (String blackbox : new String[] {null, "0500"}) {
            Fraud.blackbox = blackbox;
            assertTrue(assertThrows(RuntimeException.class, () -> new IngoIovationHelper()
                    .generateIovationBlackbox(RuntimeEnvironment.getApplication())).getMessage().startsWith("Protection"));
        }
    }

    @Test
    public void analyticsEventsReachFirebase() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        // Clears events recorded earlier, so indexes 0 and 1 below belong to this test's two
        // calls.
        firebase.resetAnalyticsData();
        IngoFirebaseAnalyticsHelper helper = new IngoFirebaseAnalyticsHelper(activity);
        helper.trackActivityStart(activity);
        helper.declinedPrivacyPolicy(activity);
        assertEquals(List.of("INGO_EVENT", "INGO_EVENT"), firebase.eventNames);
        assertEquals("android.app.Activity", firebase.eventParams.get(0).getString("ACTIVITY_NAME"));
        assertEquals("ACTIVITY_START", firebase.eventParams.get(0).getString("EVENT_NAME"));
        assertEquals("DECLINED_PRIVACY_POLICY", firebase.eventParams.get(1).getString("EVENT_NAME"));
    }
}

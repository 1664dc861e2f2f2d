/*
 * Runs the privacy policy and terms and conditions screens under Robolectric against a local
 * IngoServer on port 8787, which is started before each test and stopped after it. Each test opens
 * activities from intents, either taken from the landing screen's clicks or built directly. It
 * waits for the web views to get their HTML or for a dialog, then checks button visibility, dialog
 * messages, the next started activity and the acceptances the server recorded.
 */
package com.tordaria.ingosdk.android.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.TestSupport;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.server.IngoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LegalTextScreensTest {
    private IngoServer server;
    private Activity host;
    private Intent landing;

    @Before
    public void setUp() throws Exception {
        // Binding fails with an IOException if the port is taken, so setUp fails before any
        // activity is built.
        server = IngoServer.start(8787);
        TestSupport.device();
        // A bare host activity: intents are built from it, and activities started by the screens
        // are read back through its shadow.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        landing = TestSupport.startSession(host, TestSupport.CUSTOMER, TestSupport.TOKEN, null, null);
        // as for a customer yet to accept the terms: a reported privacy accept goes on to them
        InstanceManager.getUserSession().getMobileAuthResponse().showTermsAndConditions = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so each screen has already
     * begun loading when it is returned.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loaded(WebView web) {
        // The HTML last given to loadDataWithBaseURL, or null before any. Content arrives after a
        // server round trip, so tests poll this as a readiness signal.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    /** The dialog now showing, after pressing its positive button. */
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Throws if no dialog was ever shown, and fails if the latest one is already dismissed.
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, such as the dismissal and any activity
        // start, before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void awaitSessionError() throws Exception {
        // The message matches the text IngoServer returns with a 403 for an unknown session id.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Session is not valid".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void fromTheLandingBothLoadReadOnly() throws Exception {
        SdkLandingActivity start = open(SdkLandingActivity.class, landing);
        start.privacy.performClick();
        // getNextStartedActivity removes intents in order, so the privacy intent is taken before
        // the terms click adds the next one.
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, shadowOf(start).getNextStartedActivity());
        start.terms.performClick();
        TermsAndConditionsActivity terms = open(TermsAndConditionsActivity.class, shadowOf(start).getNextStartedActivity());
        TestSupport.await(() -> loaded(privacy.webView) != null && loaded(terms.webView) != null);
        assertTrue(loaded(privacy.webView).contains("<h2>Privacy Policy</h2>"));
        assertTrue(loaded(terms.webView).contains("<h2>Terms and Conditions</h2>"));
        // Screens opened from the landing hide their accept and decline controls.
        assertEquals(View.GONE, privacy.buttons.getVisibility());
        assertEquals(View.GONE, terms.buttonLayout.getVisibility());
    }

    @Test
    public void privacyAcceptGoesOnToTermsWhoseAcceptLandsOnTheLanding() throws Exception {
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, new Intent(host, PrivacyPolicyActivity.class));
        // Accept is pressed only after the policy has loaded, since an unloaded policy has nothing
        // to accept, as the last test shows.
        TestSupport.await(() -> privacy.privacyPolicyResponse != null);
        privacy.accept.performClick();
        assertEquals(privacy.getString(R.string.privacy_policy_acceptance_text), shadowOf(dialog()).getMessage());
        // Because setUp set showTermsAndConditions, accepting privacy starts the terms screen
        // instead of returning to the landing.
        Intent next = TestSupport.awaitStarted(host);
        assertTrue(privacy.isFinishing());

        TermsAndConditionsActivity terms = open(TermsAndConditionsActivity.class, next);
        assertEquals(View.VISIBLE, terms.buttonLayout.getVisibility());
        TestSupport.await(() -> loaded(terms.webView) != null);
        terms.acceptButton.performClick();
        assertEquals(terms.getString(R.string.terms_and_conditions_acceptance_text), shadowOf(dialog()).getMessage());
        assertEquals(SdkLandingActivity.class.getName(), TestSupport.awaitStarted(host).getComponent().getClassName());
        assertTrue(terms.isFinishing());
        // Accepting the terms clears the flag on the session's auth response.
        assertFalse(InstanceManager.getUserSession().getMobileAuthResponse().showTermsAndConditions);
        // Acceptances are listed in the order they were made. Each entry has customerId first,
        // then document, id and version, with values from the server seed.
        assertEquals("[{\"customerId\":\"1001\",\"document\":\"privacyPolicy\",\"id\":\"PP-1\",\"version\":\"3\"}, "
                + "{\"customerId\":\"1001\",\"document\":\"termsAndConditions\",\"id\":\"TC-1\",\"version\":\"2\"}]",
                server.getAcceptances().toString());
    }

    @Test
    public void declineBackAndFailedLoadReportNoAcceptance() throws Exception {
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, new Intent(host, PrivacyPolicyActivity.class));
        // Declining finishes the screen at once, with no dialog.
        privacy.decline.performClick();
        assertTrue(privacy.isFinishing());
        TermsAndConditionsActivity terms = open(TermsAndConditionsActivity.class, new Intent(host, TermsAndConditionsActivity.class));
        terms.onBackPressed();
        assertTrue(terms.isFinishing());

        // A session id the server never issued makes every later call fail.
        InstanceManager.getUserSession().setSessionID("expired");
        TermsAndConditionsActivity failed = open(TermsAndConditionsActivity.class, new Intent(host, TermsAndConditionsActivity.class));
        awaitSessionError();
        // Pressing OK on the error dialog finishes the screen.
        dialog();
        assertTrue(failed.isFinishing());
        // a privacy policy that failed to load has nothing to accept
        PrivacyPolicyActivity unloaded = open(PrivacyPolicyActivity.class, new Intent(host, PrivacyPolicyActivity.class));
        awaitSessionError();
        dialog();
        unloaded.accept.performClick();
        // The latest dialog is still the dismissed error dialog, so a false here means accept
        // opened no new one.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
        // Decline, back and both failed loads together left the server with no recorded
        // acceptance.
        assertTrue(server.getAcceptances().isEmpty());
    }
}

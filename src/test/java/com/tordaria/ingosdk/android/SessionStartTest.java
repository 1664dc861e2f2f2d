/*
 * Starts sessions through IngoSdkManager.begin from a plain host activity and checks the dialogs
 * and screens that follow. Only the tests that need a server start one, so tearDown stops it only
 * when it is set.
 */
package com.tordaria.ingosdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;
import com.tordaria.ingosdk.server.IngoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SessionStartTest {
    private IngoServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Resets the SDK manager before the host is built, so each test's begin runs on a new
        // manager.
        TestSupport.device();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The order is server first, then init with the cardcom configuration, then begin from the
     * host.
     */
    private void begin(String customer, String token) throws Exception {
        server = IngoServer.start(8787);
        TestSupport.initSdk("cardcom", null);
        IngoSdkManager.getInstance().begin(host, customer, token);
    }

    /**
     * With true it keeps ProgressDialogs; with false it keeps every other dialog, such as the
     * error alerts.
     */
    private static List<Dialog> shown(boolean progress) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog == progress).collect(Collectors.toList());
    }

    /** Waits until every call of the starts has answered (count errors shown, no progress dialog showing); the last is the server's. */
    private static void awaitErrors(int count) throws Exception {
        // Waiting ends once at least count alerts have been shown and no progress dialog is still
        // showing. The exact count then rules out a duplicate error, and the newest alert must
        // carry the server's message.
        TestSupport.await(() -> shown(false).size() >= count && shown(true).stream().noneMatch(Dialog::isShowing));
        assertEquals(count, shown(false).size());
        assertEquals("Invalid SSO token", shadowOf((AlertDialog) shown(false).get(count - 1)).getMessage().toString());
    }

    @Test
    public void aWrongTokenShowsTheServersErrorOnceOnEachStart() throws Exception {
        begin(TestSupport.CUSTOMER, "sso-wrong");
        awaitErrors(1);
        // a second start from the same manager shows its own error
        IngoSdkManager.getInstance().begin(host, TestSupport.CUSTOMER, "sso-wrong");
        // The count includes the first start's alert, so 2 means exactly one more error.
        awaitErrors(2);
    }

    @Test
    public void beginAfterShowHistoryLandsWithoutOpeningHistory() throws Exception {
        server = IngoServer.start(8787);
        TestSupport.initSdk("cardcom", null);
        // showHistory with a transaction id starts a screen, which is taken off the queue here so
        // that the next wait sees the screen begin starts.
        IngoSdkManager.getInstance().showHistory(host, TestSupport.CUSTOMER, TestSupport.TOKEN, "50010002");
        TestSupport.awaitStarted(host);
        IngoSdkManager.getInstance().begin(host, TestSupport.CUSTOMER, TestSupport.TOKEN);
        // Built from the intent begin started; since the landing starts no activity, the earlier
        // history request did not carry over.
        SdkLandingActivity landing = Robolectric.buildActivity(SdkLandingActivity.class, TestSupport.awaitStarted(host)).setup().get();
        assertNull(shadowOf(landing).getNextStartedActivity());
    }

    @Test
    public void demoModeStartsWithNoServer() throws Exception {
        // No server is started here. With DEMO_MODE true, begin still reaches the landing screen,
        // and tearDown skips stopping a server.
        TestSupport.initSdk("cardcom", Map.of("DEMO_MODE", "true"));
        IngoSdkManager.getInstance().begin(host, TestSupport.CUSTOMER, TestSupport.TOKEN);
        assertEquals(SdkLandingActivity.class.getName(), TestSupport.awaitStarted(host).getComponent().getClassName());
    }
}

package com.tordaria.ingosdk.android;

import static org.junit.Assert.assertEquals;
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
        TestSupport.device();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void begin(String customer, String token) throws Exception {
        server = IngoServer.start(8787);
        TestSupport.initSdk("cardcom", null);
        IngoSdkManager.getInstance().begin(host, customer, token);
    }

    private static List<Dialog> shown(boolean progress) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog == progress).collect(Collectors.toList());
    }

    @Test
    public void aWrongTokenShowsTheServersErrorOnce() throws Exception {
        begin(TestSupport.CUSTOMER, "sso-wrong");
        // every call of the start has answered once an error shows and no progress dialog does any more
        TestSupport.await(() -> !shown(false).isEmpty() && shown(true).stream().noneMatch(Dialog::isShowing));
        assertEquals(1, shown(false).size());
        assertEquals("Invalid SSO token", shadowOf((AlertDialog) shown(false).get(0)).getMessage().toString());
    }

    @Test
    public void demoModeStartsWithNoServer() throws Exception {
        TestSupport.initSdk("cardcom", Map.of("DEMO_MODE", "true"));
        IngoSdkManager.getInstance().begin(host, TestSupport.CUSTOMER, TestSupport.TOKEN);
        assertEquals(SdkLandingActivity.class.getName(), TestSupport.awaitStarted(host).getComponent().getClassName());
    }
}

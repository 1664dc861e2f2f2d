package com.lantafen.cardcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.getcapacitor.MessageHandler;
import com.tordaria.ingosdk.android.TestSupport;
import com.tordaria.ingosdk.server.IngoServer;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private IngoServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = IngoServer.start(8787);
        TestSupport.device();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.close();
        server.stop();
    }

    private void launch() {
        ShadowWebView web = shadowOf(main.get().getBridge().getWebView());
        ((MessageHandler) web.getJavascriptInterface("androidBridge")).postMessage("{\"callbackId\":\"cb1\",\"pluginId\":\"IngoPlugin\","
                + "\"methodName\":\"launch\",\"options\":{\"partnerId\":\"cardcom\",\"customerId\":\"" + TestSupport.CUSTOMER
                + "\",\"ssoToken\":\"" + TestSupport.TOKEN + "\"}}");
    }

    @Test
    public void launchThroughTheBridgeLandsOnTheLanding() throws Exception {
        launch();
        Intent landing = TestSupport.awaitStarted(main.get());
        assertEquals(SdkLandingActivity.class.getName(), landing.getComponent().getClassName());
    }
}

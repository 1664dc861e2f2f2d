/*
 * Checks the argument checks and configuration handling of initIngoSdk and the answers of
 * checkIngoSystemStatus; each test starts from a device whose SDK manager has been reset.
 */
package com.tordaria.ingosdk.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.lantafen.cardcom.*;
import com.tordaria.ingosdk.android.ingo_image_processor_video.IngoVideoImageCaptureExperience;
import com.tordaria.ingosdk.android.manager.*;
import com.tordaria.ingosdk.server.IngoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IngoSdkManagerTest {

    @Test
    public void initReadsTheConfigurationPicksTheUtilitiesAndChecksTheDevice() throws Exception {
        Application app = TestSupport.device();
        // The "cardcom" configuration supplies the partner connect id, while the override map
        // replaces its network issue message.
        assertTrue(TestSupport.initSdk("cardcom", Map.of("NETWORK_ISSUE_MESSAGE", "Down")));
        assertEquals("CARDCOM-7001", InstanceManager.getBuildConfigs().getPartnerConnectID());
        assertEquals("Down", InstanceManager.getBuildConfigs().getNetworkIssueMessage());
        assertTrue(InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class) instanceof IngoAsyncTaskUtilsImpl);
        // With DEMO_MODE true and no configuration name, init picks MockIngoAsyncTaskUtilsImpl and
        // still provides the network-disabled message.
        TestSupport.initSdk(null, Map.of("DEMO_MODE", "true"));
        assertEquals("No network connection. Please connect to the internet and try again.",
                InstanceManager.getBuildConfigs().getNetworkDisabledMessage());
        assertTrue(InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class) instanceof MockIngoAsyncTaskUtilsImpl);
        // Without a camera the same init returns false instead of throwing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertFalse(TestSupport.initSdk("cardcom", null));
    }

    @Test
    public void initRefusesEachMissingArgument() throws Exception {
        Application app = TestSupport.device();
        JsonSerializer s = new IngoJsonSerializer();
        JsonDeserializer d = new IngoJsonDeserializer();
        GoogleAnalyticsHelper g = new IngoFirebaseAnalyticsHelper(app);
        IovationHelper i = new IngoIovationHelper();
        IngoVideoImageCaptureExperience e = new IngoVideoImageCaptureExperience();
        // Each call either leaves out one required argument or passes an iovation helper lambda
        // that returns an empty string, and each must throw IllegalStateException. Only the image
        // capture experience may be null.
        for (Runnable init : List.<Runnable>of(() -> IngoSdkManager.initIngoSdk(app, null, d, g, i, e),
                () -> IngoSdkManager.initIngoSdk(app, s, null, g, i, e), () -> IngoSdkManager.initIngoSdk(app, s, d, null, i, e),
                () -> IngoSdkManager.initIngoSdk(app, s, d, g, null, e), () -> IngoSdkManager.initIngoSdk(app, s, d, g, c -> "", e))) {
            assertThrows(IllegalStateException.class, init::run);
        }
        assertTrue(IngoSdkManager.initIngoSdk(app, s, d, g, i, null));
    }

    /**
     * Runs init, asks for the status, then idles the main looper until the callback has stored its
     * answer in the one-element array.
     */
    private Boolean systemStatus(Map<String, String> overrides) throws Exception {
        TestSupport.initSdk("cardcom", overrides);
        Boolean[] available = new Boolean[1];
        IngoSdkManager.checkIngoSystemStatus(a -> available[0] = a);
        TestSupport.await(() -> available[0] != null);
        return available[0];
    }

    @Test
    public void systemIsAvailableOnlyOn200() throws Exception {
        TestSupport.device();
        IngoServer server = IngoServer.start(8787);
        try {
            // The default status URL answers 200 and gives true. Pointing the URL at /mobile on
            // the same server gives false, and once the server has stopped the failed connection
            // gives false too.
            assertTrue(systemStatus(null));
            assertFalse(systemStatus(Map.of("IS_SYSTEM_AVAILABLE_URL", "http://localhost:8787/mobile")));
        } finally {
            server.stop();
        }
        assertFalse(systemStatus(null));
    }
}

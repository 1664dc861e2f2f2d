/*
 * Drives the SDK through MainActivity's Capacitor bridge, posting plugin calls as the web layer
 * would and reading the JavaScript the bridge evaluates in reply. Each test gets a new server on
 * port 8787, a device from TestSupport with the SDK manager reset, and a MainActivity that has
 * been set up. tearDown closes the activity before it stops the server. call and answer are paired
 * by callback id, and launch and launchToLanding hold the first steps that several tests share.
 */
package com.lantafen.cardcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsService;

import com.getcapacitor.MessageHandler;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.TestSupport;
import com.tordaria.ingosdk.android.ingo_image_processor_video.IngoVideoImageCaptureExperience;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.activity.CheckFrankingActivity;
import com.tordaria.ingosdk.server.IngoServer;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private IngoServer server;
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = IngoServer.start(8787);
        // device() clears the SDK manager singleton, so a launch here never reuses state from an
        // earlier test.
        app = TestSupport.device();
        // Capacitor's Browser plugin binds the Custom Tabs service on load; this device has none
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // Built after the device is configured, so the bridge and its plugins load with the
        // camera, the permissions and the unbindable Custom Tabs already in place.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity is closed first, while the server is still running.
        main.close();
        server.stop();
    }

    /** What Capacitor's native-bridge.js posts for Plugins[plugin][method](options). */
    private void call(String id, String plugin, String method, String options) {
        ((MessageHandler) shadowOf(main.get().getBridge().getWebView()).getJavascriptInterface("androidBridge")).postMessage(
                "{\"callbackId\":\"" + id + "\",\"pluginId\":\"" + plugin + "\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
    }

    /** The JS Capacitor evaluates in the WebView to answer that call. */
    private String answer(String id) throws Exception {
        // A one-element array, so the lambda can store the script it read.
        String[] js = new String[1];
        // TestSupport.await idles the main looper until the latest evaluated script names this
        // callback id, and fails after 15 seconds.
        TestSupport.await(() -> (js[0] = shadowOf(main.get().getBridge().getWebView()).getLastEvaluatedJavascript()) != null
                && js[0].contains("\"callbackId\":\"" + id + "\""));
        return js[0];
    }

    private void launch() {
        // Uses partner "cardcom" with TestSupport's customer and token.
        call("cb1", "IngoPlugin", "launch", "{\"partnerId\":\"cardcom\",\"customerId\":\"" + TestSupport.CUSTOMER
                + "\",\"ssoToken\":\"" + TestSupport.TOKEN + "\"}");
    }

    private Intent launchToLanding() throws Exception {
        launch();
        // Waits for the first app activity that MainActivity starts and requires it to be the SDK
        // landing screen.
        Intent landing = TestSupport.awaitStarted(main.get());
        assertEquals(SdkLandingActivity.class.getName(), landing.getComponent().getClassName());
        return landing;
    }

    @Test
    public void launchThroughTheBridgeLandsOnTheLanding() throws Exception {
        launchToLanding();
    }

    @Test
    public void aDeviceWithoutACameraIsRejected() throws Exception {
        // The camera is switched off after setUp, so only the launch sees it missing; the answer
        // must be a failure carrying the device message.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        launch();
        String js = answer("cb1");
        assertTrue(js, js.contains("\"success\":false") && js.contains("\"message\":\"Device can not run Ingo.\""));
    }

    @Test
    public void anUnavailableSystemRejectsLaunch() throws Exception {
        // Stopping the server before the launch makes the system check fail, so the answer is the
        // unavailable failure.
        server.stop();
        launch();
        String js = answer("cb1");
        assertTrue(js, js.contains("\"success\":false") && js.contains("\"message\":\"Ingo system is unavailable.\""));
    }

    @Test
    public void permissionResultsForwardedByMainActivity() throws Exception {
        // With CAMERA denied the SDK asks for permissions; the test waits for that request and
        // answers it itself through MainActivity.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        launch();
        ShadowActivity.PermissionsRequest[] asked = new ShadowActivity.PermissionsRequest[1];
        TestSupport.await(() -> (asked[0] = shadowOf(main.get()).getLastRequestedPermission()) != null);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only index 3 is set to
        // denied; the request must therefore list at least four permissions.
        int[] results = new int[asked[0].requestedPermissions.length];
        results[3] = PackageManager.PERMISSION_DENIED;
        main.get().onRequestPermissionsResult(asked[0].requestCode, asked[0].requestedPermissions, results);
        // A single denial brings up a "Permission Denied" alert instead of the landing screen.
        assertEquals("Permission Denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        results[3] = PackageManager.PERMISSION_GRANTED;
        // Answering the same request again with every permission granted lets the flow go on to
        // the landing screen.
        main.get().onRequestPermissionsResult(asked[0].requestCode, asked[0].requestedPermissions, results);
        assertEquals(SdkLandingActivity.class.getName(), TestSupport.awaitStarted(main.get()).getComponent().getClassName());
    }

    @Test
    public void anApprovedFrankingResolvesLaunch() throws Exception {
        launchToLanding();
        // the franking of 50010001 as History starts it; the capture returns a real JPEG
        TransactionManager.startTransaction("50010001");
        // Built directly after startTransaction; the landing intent returned above is not used
        // here.
        CheckFrankingActivity franking = Robolectric.buildActivity(CheckFrankingActivity.class).setup().get();
        // Tapping the preview starts the capture activity, and idling the looper for 10 ms runs
        // the delayed work so that start is recorded.
        franking.findViewById(R.id.activity_frank_check_preview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The capture's result comes back as RESULT_OK with the JPEG under PICTURE_DATA_KEY.
        shadowOf(franking).receiveResult(TestSupport.awaitStarted(franking), Activity.RESULT_OK,
                new Intent().putExtra(IngoVideoImageCaptureExperience.PICTURE_DATA_KEY, TestSupport.jpeg(true)));
        // After the submit, cb1 is answered only once the transaction is approved, carrying the
        // data asserted below.
        franking.findViewById(R.id.activity_frank_check_submit).performClick();
        String js = answer("cb1");
        assertTrue(js, js.contains("\"data\":{\"l\":\"50010001\",\"s\":\"Payroll check\",\"i\":200,"
                + "\"s1\":\"Funds are usually loaded within 10 minutes.\",\"b\":true}"));
    }

    @Test
    public void analyticsPluginReachesFirebase() throws Exception {
        // This call needs no launch; waiting for its answer makes sure setUserID has run before
        // the user id is read.
        call("cb2", "AnalyticsPlugin", "setUserID", "{\"value\":\"cardcom-user-7\"}");
        answer("cb2");
        assertEquals("cardcom-user-7", FirebaseAnalytics.getInstance(app).userId);
    }
}

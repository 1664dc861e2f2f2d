/*
 * Prepares the device, starts the SDK's local server on port 8787 and MainActivity, then posts a
 * launch call and watches what follows for up to 15 seconds. device() only configures the single
 * Robolectric application and its location service, and it runs before MainActivity is built so
 * that features and permissions are in place when the app starts. start() drives everything from
 * the main looper: each 50 ms pass idles it, then prints newly started screens, newly shown
 * dialogs and the latest script answering callback launch1. print and collect turn a view tree
 * into a heading followed by its visible texts.
 */
package com.lantafen.cardcom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;

import com.getcapacitor.MessageHandler;
import com.tordaria.ingosdk.android.service.LocationService;
import com.tordaria.ingosdk.server.IngoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's start: the SDK's server stand-in, then MainActivity under Robolectric (Android's stand-in here) with the real
 * Capacitor bridge, and IngoPlugin.launch posted through the bridge as the web layer would. Prints each screen the app reaches
 * with its visible texts, and the plugin's answer. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The device the app runs on: a camera, a location fix, and every permission the SDK asks for granted. */
    public static Application device() {
        // Every setting goes onto the one application Robolectric creates for the run, so any
        // activity or service built later sees it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        // These are granted up front, so permission checks made through this application succeed
        // without a request being shown.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fix is timestamped now, so its age is close to zero whenever the SDK reads it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.71);
        fix.setLongitude(-74.0);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // The provider has to be enabled as well as hold the last known location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // the device's location service already has that fix when the SDK asks for it
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // Capacitor's Browser plugin binds the Custom Tabs service on load; this device has none
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        return app;
    }

    @Test
    public void start() throws Exception {
        // The server starts before the activity so the launch can reach it, and the finally block
        // stops it even when a later step throws.
        IngoServer server = IngoServer.start(8787);
        try {
            device();
            // setup() runs create, start and resume, which loads the Capacitor bridge and its
            // WebView.
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            print("screen", main);
            // The launch goes to the WebView's androidBridge interface as JSON; partnerId,
            // customerId and ssoToken come from the start.* system properties, or from the
            // defaults shown when those are unset.
            ShadowWebView web = shadowOf(((MainActivity) main).getBridge().getWebView());
            ((MessageHandler) web.getJavascriptInterface("androidBridge")).postMessage("{\"callbackId\":\"launch1\","
                    + "\"pluginId\":\"IngoPlugin\",\"methodName\":\"launch\",\"options\":{\"partnerId\":\""
                    + System.getProperty("start.partnerId", "cardcom") + "\",\"customerId\":\""
                    + System.getProperty("start.customerId", "1001") + "\",\"ssoToken\":\""
                    + System.getProperty("start.ssoToken", "sso-1001-7f3a9c") + "\"}}");
            // Holds the dialogs already printed, so each one is printed only once while it stays
            // shown.
            Set<Dialog> seen = new HashSet<>();
            String answer = null;
            // Polls every 50 ms for at most 15 seconds. Each newly started screen resets the
            // deadline to 2 seconds from that moment, so a screen seen at second 1 ends the run
            // near second 3 unless another screen follows.
            for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                // Runs the tasks queued on the main looper, where the bridge and the SDK post
                // their work, before looking for results.
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity removes the intent it returns, so each started screen is
                // handled once.
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null) {
                    // Robolectric only records the start, so the class is loaded by name and built
                    // and set up here, which inflates its layout before it is printed.
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    print("screen", Robolectric.buildActivity(screen, next).setup().get());
                    end = System.currentTimeMillis() + 2_000;
                }
                // getShownDialogs still lists dialogs after they close, so isShowing drops the
                // closed ones and the set skips any already printed.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && seen.add(dialog)) {
                        print("dialog", dialog.getWindow().getDecorView());
                    }
                }
                // Only the latest evaluated script is checked. It counts as the answer when it
                // mentions launch1 and differs from the one already printed.
                String js = web.getLastEvaluatedJavascript();
                if (js != null && js.contains("launch1") && !js.equals(answer)) {
                    System.out.println("plugin answer: " + (answer = js));
                }
            }
            // Prints a blank line when an answer was seen, and otherwise notes that none has come
            // yet.
            System.out.println(answer == null ? "plugin answer: none yet (launch resolves when a transaction is approved)" : "");
        } finally {
            server.stop();
        }
    }

    /**
     * The heading is the kind, the activity's simple class name and its quoted title, followed by
     * the texts of its whole window.
     */
    private static void print(String kind, Activity activity) {
        print(kind + " " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"",
                activity.getWindow().getDecorView());
    }

    /**
     * Each collected text starts a new line with the prefix "  | ", so a view with no visible text
     * prints only the heading and a colon.
     */
    private static void print(String heading, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(heading + ":" + texts);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, so text inside a GONE or INVISIBLE container never appears.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText are included as well; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

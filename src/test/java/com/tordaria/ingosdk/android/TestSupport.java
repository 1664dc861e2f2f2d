package com.tordaria.ingosdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lantafen.cardcom.IngoFirebaseAnalyticsHelper;
import com.lantafen.cardcom.IngoIovationHelper;
import com.lantafen.cardcom.IngoJsonDeserializer;
import com.lantafen.cardcom.IngoJsonSerializer;
import com.tordaria.ingosdk.android.ingo_image_processor_video.IngoVideoImageCaptureExperience;
import com.tordaria.ingosdk.android.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the tests share: the device, the SDK's start as the app makes it, and waiting for its async work. */
public final class TestSupport {
    public static final String CUSTOMER = "1001", TOKEN = "sso-1001-7f3a9c";

    /** The device the app runs on here: a camera, a location fix, and every permission the SDK asks for granted. */
    public static Application device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.71);
        fix.setLongitude(-74.0);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // the device's location service already has that fix when the SDK asks for it
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // the SDK's singletons outlive a test in Robolectric's class loader: start each test from a new manager
        Field instance = IngoSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return app;
    }

    /** initIngoSdk as IngoPlugin calls it, with the given configuration name and overrides. */
    public static boolean initSdk(String configuration, Map<String, String> overrides) {
        Application app = RuntimeEnvironment.getApplication();
        return IngoSdkManager.initIngoSdk(app, new IngoJsonSerializer(), new IngoJsonDeserializer(),
                new IngoFirebaseAnalyticsHelper(app), new IngoIovationHelper(), new IngoVideoImageCaptureExperience(),
                configuration, overrides);
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void await(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent awaitStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A real JPEG (a camera's picture of a check), or bytes no image reader can read. */
    public static byte[] jpeg(boolean readable) throws Exception {
        if (!readable) {
            return "not an image".getBytes();
        }
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, ((x / 8 + y / 8) % 2 == 0 ? Color.WHITE : Color.DARK_GRAY).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}

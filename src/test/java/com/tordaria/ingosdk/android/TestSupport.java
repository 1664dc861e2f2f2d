package com.tordaria.ingosdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.lantafen.cardcom.AppStart;
import com.lantafen.cardcom.IngoFirebaseAnalyticsHelper;
import com.lantafen.cardcom.IngoIovationHelper;
import com.lantafen.cardcom.IngoJsonDeserializer;
import com.lantafen.cardcom.IngoJsonSerializer;
import com.tordaria.ingosdk.android.callback.OnTransactionApprovedHandler;
import com.tordaria.ingosdk.android.ingo_image_processor_video.IngoVideoImageCaptureExperience;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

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

    /** The device of the app's start (camera, location, permissions), with a new SDK manager. */
    public static Application device() throws Exception {
        Application app = AppStart.device();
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

    /** The session as the app starts it: initSdk, then begin() from the host; the screen the flow then starts. */
    public static Intent startSession(Activity host, String customer, String token, Map<String, String> overrides,
            OnTransactionApprovedHandler onApproved) throws Exception {
        initSdk("cardcom", overrides);
        IngoSdkManager.getInstance().begin(host, customer, token, onApproved);
        return awaitStarted(host);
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

    /** The next of the app's activities that the given one started, waiting for it. */
    public static Intent awaitStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // the system's own screens (the permission request) have no component of the app's
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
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

    /** The camera of a test that captures: its picture is jpeg(true); current is the one last previewing. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        public static JpegCamera current;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            current = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                jpeg.onPictureTaken(jpeg(true), null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public String flashMode() {
            return getParameters().getFlashMode();
        }

        /** A 640x480 NV21 preview frame (this camera's size): a check-like checkerboard, or flat grey. */
        public static byte[] frame(boolean document) {
            byte[] frame = new byte[640 * 480 * 3 / 2];
            for (int i = 0; i < 640 * 480; i++) {
                frame[i] = (byte) (!document ? 128 : (i % 640 / 8 + i / 640 / 8) % 2 == 0 ? 200 : 60);
            }
            return frame;
        }
    }
}

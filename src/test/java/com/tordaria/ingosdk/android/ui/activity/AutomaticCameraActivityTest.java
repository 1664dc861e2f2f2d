/*
 * Drives the automatic camera screen under Robolectric with the JpegCamera shadow standing in for
 * the device camera. It covers manual capture with flash cycling, redo and use, automatic capture
 * from preview frames for an ID and a selfie, and the two cancel paths. Each test starts an
 * IngoServer on port 8787, a session and transaction 50010001; tearDown must stop the server
 * because the next test binds the same port. Results are checked by reading the files the activity
 * writes into the folder from FilesUtil.createArtFolder.
 */
package com.tordaria.ingosdk.android.ui.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.TestSupport;
import com.tordaria.ingosdk.android.TestSupport.JpegCamera;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity.FlashState;
import com.tordaria.ingosdk.android.ui.fragment.CancelDialogFragment;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.server.IngoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class AutomaticCameraActivityTest {
    /**
     * Test backend; it also records each cancellation request the activity sends.
     */
    private IngoServer server;

    @Before
    public void setUp() throws Exception {
        server = IngoServer.start(8787);
        TestSupport.device();
        TestSupport.startSession(Robolectric.buildActivity(Activity.class).setup().get(), TestSupport.CUSTOMER, TestSupport.TOKEN, null, null);
        TransactionManager.startTransaction("50010001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The camera as CheckFrankingActivity starts it, for the given picture type. */
    private static ActivityController<AutomaticCameraActivity> camera(int pictureType) {
        // The activity reads its picture type from this extra, and the type decides which file
        // name the capture is saved under.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutomaticCameraActivity.class)
                .putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", pictureType);
        return Robolectric.buildActivity(AutomaticCameraActivity.class, intent).setup();
    }

    /**
     * Clicks, then advances the main looper by 20 ms so the mode switch's delayed work runs before
     * the test checks the views.
     */
    private static void click(AutomaticCameraActivity camera, int id) {
        camera.findViewById(id).performClick();
        // the mode switch starts the other mode 20 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static int visibility(AutomaticCameraActivity camera, int id) {
        return camera.findViewById(id).getVisibility();
    }

    /**
     * Reads a saved picture from the art folder; a missing file throws, so a capture that was
     * never saved fails the test here.
     */
    private static byte[] saved(String name) throws Exception {
        return Files.readAllBytes(new File(FilesUtil.createArtFolder(RuntimeEnvironment.getApplication()), name).toPath());
    }

    @Test
    public void manualCaptureOfTheVoidWithFlashRedoAndUse() throws Exception {
        ActivityController<AutomaticCameraActivity> controller = camera(AutomaticCameraActivity.PICTURE_VOID);
        AutomaticCameraActivity camera = controller.get();
        // Switching to manual mode shows the shutter button.
        click(camera, R.id.activity_camera_mode);
        assertEquals(View.VISIBLE, visibility(camera, R.id.activity_camera_shutter));
        // Each flash click advances one state, and the expected sequence is OFF, ON, AUTO; the
        // camera's flash mode is the state's lowercase name and the stored preference is its
        // ordinal.
        for (FlashState state : new FlashState[]{FlashState.OFF, FlashState.ON, FlashState.AUTO}) {
            click(camera, R.id.activity_camera_flash);
            assertEquals(state.name().toLowerCase(), JpegCamera.current.flashMode());
            assertEquals(state.ordinal(), AppPrefs.getInstance().getFlashSetting());
        }
        click(camera, R.id.activity_camera_shutter);
        // A manual shot of the void is saved byte for byte as void.jpg.
        assertArrayEquals(TestSupport.jpeg(true), saved("void.jpg"));
        assertEquals(View.VISIBLE, visibility(camera, R.id.activity_camera_use));
        // Redo hides Use and brings the shutter back.
        click(camera, R.id.activity_camera_redo);
        assertEquals(View.INVISIBLE, visibility(camera, R.id.activity_camera_use));
        assertEquals(View.VISIBLE, visibility(camera, R.id.activity_camera_shutter));
        // After stop and restart the screen stays in manual mode with the shutter showing.
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, visibility(camera, R.id.activity_camera_shutter));
        click(camera, R.id.activity_camera_shutter);
        click(camera, R.id.activity_camera_use);
        // Use returns RESULT_OK and finishes the activity.
        assertEquals(RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void autoCaptureOfAnIdOrASelfieSavesItAndCancellingKycAsksFirst() throws Exception {
        AutomaticCameraActivity id = camera(AutomaticCameraActivity.PICTURE_FRONT_OF_ID).get();
        // A frame that passes detection triggers capture with no click, saved unchanged as
        // front_id.jpg.
        JpegCamera.current.invokePreviewCallback(JpegCamera.frame(true));
        assertArrayEquals(TestSupport.jpeg(true), saved("front_id.jpg"));
        // For an ID neither back nor cancel finishes the screen; cancel shows a
        // CancelDialogFragment under the tag "dialog".
        id.onBackPressed();
        click(id, R.id.activity_camera_cancel);
        assertFalse(id.isFinishing());
        DialogFragment cancel = (DialogFragment) id.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(cancel instanceof CancelDialogFragment);
        ((AlertDialog) cancel.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sends a cancellation for the transaction with location CANCEL_ON_KYC, then
        // the activity finishes with RESULT_CANCELED.
        TestSupport.await(() -> !server.getCancellations().isEmpty());
        JsonObject cancellation = server.getCancellations().get(0);
        assertEquals("50010001", cancellation.get("transactionId").getAsString());
        assertEquals("CANCEL_ON_KYC", cancellation.get("cancelLocation").getAsString());
        assertTrue(id.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(id).getResultCode());

        // For a check, cancel finishes at once without asking.
        AutomaticCameraActivity check = camera(AutomaticCameraActivity.PICTURE_FRONT_OF_CHECK).get();
        click(check, R.id.activity_camera_cancel);
        assertTrue(check.isFinishing());

        // The controller is not kept; JpegCamera.current now belongs to the selfie camera because
        // it was opened last.
        camera(AutomaticCameraActivity.PICTURE_SELF);
        JpegCamera.current.invokePreviewCallback(JpegCamera.frame(true));
        // saved turned and mirrored, not as the camera took it
        assertFalse(Arrays.equals(TestSupport.jpeg(true), saved("selfie.jpg")));
    }
}

/*
 * Tests the check franking screen end to end against the IngoServer on port 8787. Each test
 * captures the void image, either through the video capture activity or a stubbed result, submits
 * it, and checks the review-status polling and the dialogs that follow approval, decline or a back
 * press. setUp starts a session whose approval listener writes each call into `approvals`, starts
 * transaction 50010001 and builds the activity. The tests then drive it through `capture`,
 * `captured` and `press`, and find dialogs by the fragment tag "dialog".
 */
package com.tordaria.ingosdk.android.ui.activity;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tordaria.ingosdk.android.TestSupport;
import com.tordaria.ingosdk.android.TestSupport.JpegCamera;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ingo_image_processor_video.IngoVideoImageCaptureExperience;
import com.tordaria.ingosdk.android.ingo_image_processor_video.VideoCaptureActivity;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.fragment.DeclinedDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.LeaveTransactionDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.NotNowDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.SuccessDialogFragment;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class CheckFrankingActivityTest {
    private IngoServer server;
    /**
     * One entry per approval-listener call, joined as id|description|serviceId|delay|image.
     */
    private final List<String> approvals = new ArrayList<>();
    private ActivityController<CheckFrankingActivity> controller;
    private CheckFrankingActivity franking;
    /**
     * Number of review-status responses seen by the wrapped callback in the polling test.
     */
    private int polls;

    @Before
    public void setUp() throws Exception {
        server = IngoServer.start(8787);
        TestSupport.device();
        TestSupport.startSession(Robolectric.buildActivity(Activity.class).setup().get(), TestSupport.CUSTOMER, TestSupport.TOKEN, null, (id, description, serviceId, delay, image) -> approvals.add(id + "|" + description + "|" + serviceId + "|" + delay + "|" + image));
        // as HistoryActivity starts it for 50010001
        TransactionManager.startTransaction("50010001");
        controller = Robolectric.buildActivity(CheckFrankingActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckFrankingActivity.class)).setup();
        franking = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the preview; the capture screen it starts (the server's isMitekEnabled is "true": the video experience). */
    private Intent capture() throws Exception {
        // Tapping the preview starts capture after a short delay, so the looper is advanced 10 ms
        // before waiting for the started Intent.
        franking.checkPreview.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return TestSupport.awaitStarted(franking);
    }

    /**
     * Hands a capture result straight back to the screen under PICTURE_DATA_KEY, skipping the
     * capture activity.
     */
    private void captured(byte[] picture) throws Exception {
        shadowOf(franking).receiveResult(capture(), RESULT_OK, new Intent().putExtra(IngoVideoImageCaptureExperience.PICTURE_DATA_KEY, picture));
    }

    /**
     * Waits until the fragment tagged "dialog" is of the wanted type, then clicks the button and
     * idles the looper so the click's posted work runs. The one-element array carries the found
     * fragment out of the lambda, which cannot assign a local variable.
     */
    private void press(Class<? extends DialogFragment> type, int button) throws Exception {
        Fragment[] shown = new Fragment[1];
        TestSupport.await(() -> type.isInstance(shown[0] = franking.getSupportFragmentManager().findFragmentByTag("dialog")));
        ((AlertDialog) ((DialogFragment) shown[0]).getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVideoCaptureOfTheVoidIsSubmittedAndApproved() throws Exception {
        Intent start = capture();
        assertEquals(VideoCaptureActivity.class.getName(), start.getComponent().getClassName());
        VideoCaptureActivity video = Robolectric.buildActivity(VideoCaptureActivity.class, start).setup().get();
        // A frame that fails detection leaves the video screen open; a passing one finishes it
        // with the picture.
        JpegCamera.current.invokePreviewCallback(JpegCamera.frame(false));
        assertFalse(video.isFinishing());
        JpegCamera.current.invokePreviewCallback(JpegCamera.frame(true));
        assertTrue(video.isFinishing());
        // Passes the video screen's own result code and Intent back to the franking screen, as the
        // system would.
        shadowOf(franking).receiveResult(start, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        franking.submit.performClick();
        // no second tap until the status check answers: one upload
        assertFalse(franking.submit.isEnabled());
        TestSupport.await(() -> !approvals.isEmpty());
        // The server received exactly the captured bytes for this transaction.
        assertArrayEquals(TestSupport.jpeg(true), server.getImage("50010001"));
        // A single approval with the partner's description, service id, delay text and true as the
        // final field.
        assertEquals(List.of("50010001|Payroll check|200|Funds are usually loaded within 10 minutes.|true"), approvals);
        // Confirming the success dialog finishes the screen with RESULT_OK.
        press(SuccessDialogFragment.class, BUTTON_POSITIVE);
        assertEquals(RESULT_OK, shadowOf(franking).getResultCode());
        assertTrue(franking.isFinishing());
    }

    @Test
    public void aReviewWithoutTransactionDataKeepsOnePollAcrossStopAndResume() throws Exception {
        // the review status answers as while the backend has no transaction data to give, counted
        BaseApiCallAsyncTaskCallback looping = franking.loopingReviewStatusCallback;
        // Wraps the screen's real looping callback so each response is counted and stripped of
        // transactionData before being passed on, so every poll looks like a review without data.
        franking.loopingReviewStatusCallback = new BaseApiCallAsyncTaskCallback(franking) {
            @Override
            public void onComplete(MobileStatusResponse response) {
                polls++;
                ((ReviewStatusResponse) response).transactionData = null;
                looping.onComplete(response);
            }

            @Override
            protected void onSuccess(MobileStatusResponse response) {
            }
        };
        captured(TestSupport.jpeg(true));
        franking.submit.performClick();
        // The first poll comes from the submit.
        TestSupport.await(() -> polls == 1);
        // Stopping and resuming starts exactly one new poll, bringing the count to 2.
        controller.pause().stop().restart().resume();
        TestSupport.await(() -> polls == 2);
        // Advancing the looper by one polling interval runs the next scheduled poll, the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CheckFrankingActivity.POLLING_INTERVAL_MILLIS));
        TestSupport.await(() -> polls == 3);
        // The pause and idle give any second polling chain time to add a response; a count still
        // at 3 shows only one chain survived the stop and resume.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, polls);
    }

    @Test
    public void anUnreadableVoidIsDeclinedAndViewedInHistory() throws Exception {
        // An unreadable image is declined by the backend.
        captured(TestSupport.jpeg(false));
        franking.submit.performClick();
        // The positive button on the decline dialog opens HistoryActivity for this transaction,
        // and the approval listener is never called.
        press(DeclinedDialogFragment.class, BUTTON_POSITIVE);
        Intent history = shadowOf(franking).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("50010001", history.getStringExtra("com.tordaria.ingosdk.android.extratransactionId"));
        assertTrue(approvals.isEmpty());
    }

    @Test
    public void backOffersLaterBeforeASubmitAndLeaveAfterARetake() throws Exception {
        // Before any submit, back offers the not-now dialog, and its negative button keeps the
        // screen open.
        franking.onBackPressed();
        press(NotNowDialogFragment.class, BUTTON_NEGATIVE);
        assertFalse(franking.isFinishing());
        captured(TestSupport.jpeg(false));
        franking.submit.performClick();
        // The negative button on the decline dialog re-enables submit for a retake; back then
        // offers the leave dialog, whose positive button finishes with RESULT_OK.
        press(DeclinedDialogFragment.class, BUTTON_NEGATIVE);
        assertTrue(franking.submit.isEnabled());
        franking.onBackPressed();
        press(LeaveTransactionDialogFragment.class, BUTTON_POSITIVE);
        assertEquals(RESULT_OK, shadowOf(franking).getResultCode());
        assertTrue(franking.isFinishing());
    }
}

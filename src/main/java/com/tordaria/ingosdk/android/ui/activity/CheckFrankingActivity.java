/*
 * Guides the user through photographing the voided check, uploading the image and waiting for the
 * server's review. A tap on the preview opens a capture screen, and onActivityResult loads the
 * image and enables submit. A submit tap asks for the review status and, if that status allows it,
 * uploads the image through submitFrankedCheck. A successful upload starts a loop in which
 * loopingReviewStatusCallback requests the status again every POLLING_INTERVAL_MILLIS until an
 * approved or declined status ends it. onStop halts the loop through stopPolling, and onResume
 * restarts it while shouldBePolling is set.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.GetReviewStatusRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.fragment.NotNowDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the user to photograph the check marked "void", submits the image and polls
 * the review status of the transaction.
 */
public class CheckFrankingActivity extends TransactionActivity {

	private final static int REQUEST_VOID = 1;
	/**
	 * Delay between status polls: 8000 ms, so one request every 8 seconds while a review is
	 * pending.
	 */
	public static final int POLLING_INTERVAL_MILLIS = 8000;
	public static final int ANIMATION_DURATION = 333;
	
	/**
	 * Counts submit taps; any count above zero makes a back press show the leave-review dialog
	 * instead of the not-now dialog.
	 */
	int submitCount;
	/**
	 * Last status the polling loop received; onDismiss reads its processing status to choose
	 * between a retake and cancelling.
	 */
	ReviewStatusResponse reviewStatusResponse;
	/**
	 * Set once an upload succeeds and cleared when the loop sees a final status; onResume restarts
	 * polling only while it is set.
	 */
	private boolean shouldBePolling;
	/**
	 * Gate for polls: getReviewStatus sets it and stopPolling clears it, and both the delayed poll
	 * and the start after an upload check it before sending a request.
	 */
	private boolean isSafeForNetworkActivity;
	/**
	 * Runs the scheduled polls. stopPolling removes a poll still waiting on it.
	 */
	private final Handler pollHandler = new Handler(Looper.getMainLooper());
	/**
	 * Callback shared by every poll of the loop; it is built in initOnCreate.
	 */
	BaseApiCallAsyncTaskCallback loopingReviewStatusCallback;
	
	ImageView logo;
	View root;
	CheckPreviewView checkPreview;
	IngoButton submit, dismiss;
	
	/**
	 * Routes dialog results by code. 1121 is the code showNotNowDialog gives its dialog, and it
	 * leaves through doItLater whether or not it was confirmed. Unknown codes go to the parent
	 * class.
	 */
	@Override
	public void onDismiss(int dialogCode, boolean confirmed) {
		if (dialogCode == 1115)
		{
			if (confirmed)
			{
				// Confirmed: opens the history screen for this transaction and closes this one.
				Intent intent = new Intent(this, HistoryActivity.class);
				intent.putExtra("com.tordaria.ingosdk.android.extratransactionId", TransactionManager.getInstance().getTransactionId());
				startActivityForResult(intent, 32);
				finish();
			}
			else //re-do something or call it quits
			{
				// Not confirmed: if the last polled processing status is 1016, the preview and
				// submit button return to the retake state; any other status ends the screen with
				// RESULT_CANCELED.
				if (reviewStatusResponse.transactionData.processingStatus == 1016)
				{
					checkPreview.hideProgress(false);
					checkPreview.setText(getString(R.string.activity_frank_check_retake_void));
					checkPreview.setClickable(true);
					submit.setEnabled(true);
				}
				else
				{
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
		else if (dialogCode == 1114) //done with this
		{
			if (confirmed)
			{
				setResult(RESULT_OK);
				finish();
			}
		}
		else if (dialogCode == 1121)
		{
			doItLater();
		}
		else
		{
			super.onDismiss(dialogCode, confirmed);
		}
	}
	
	/**
	 * Uploads the captured void image. The preview and submit button are locked first so the user
	 * can't retake or resubmit during the upload; a failure unlocks them with the retake prompt,
	 * and a success hands over to the polling loop.
	 */
	private void submitFrankedCheck()
	{
		checkPreview.showTranslucentView();
		checkPreview.showProgress();
		checkPreview.setText(getString(R.string.activity_frank_check_approving));	
		checkPreview.setClickable(false);
		submit.setEnabled(false);
		// The upload is the color image at the void file path, flagged as void and tied to the
		// current transaction id.
		StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
		info.isVoid = true;
		info.imageFile = FilesUtil.getVoidFile(this);
		info.isColor = true;
		info.imageType = 0;
		info.transactionId = TransactionManager.getInstance().getTransactionId();
		
		BaseApiCallAsyncTaskCallback storeCallback = new BaseApiCallAsyncTaskCallback(this) {
			@Override
			public void onSuccess(MobileStatusResponse response) {
				try{
					// Starts the first poll only while the activity is not stopped; otherwise
					// shouldBePolling, set below, lets onResume start it.
					if (isSafeForNetworkActivity){
						getReviewStatus(loopingReviewStatusCallback);
					}
					// The server now holds the image, so the session's franking-pending flag is
					// cleared and the dismiss button becomes a close button.
					resetFrankingPendingState();
					shouldBePolling = true;
					dismiss.setText(getString(R.string.close));
					checkPreview.setClickable(false);
				}
				catch (Exception e){
					AbstractIngoActivity.logger.error("Exception After Submitting Franked Image", e);
				}
			}
			@Override
			public void onFailure(MobileStatusResponse response) {
				super.onFailure(response);
				checkPreview.hideProgress(false);
				checkPreview.setClickable(true);
				checkPreview.setText(getString(R.string.activity_frank_check_retake_void));
				submit.setEnabled(true);
			}
		};

		StoreImageBytesApiCallAsyncTask task = new StoreImageBytesApiCallAsyncTask(storeCallback, info, false);
		
		task.execute();
	}
	
	/**
	 * Sends one review-status request for the current transaction with no progress message. It
	 * also opens the network gate, so calling it after stopPolling allows scheduled polls again.
	 */
	public void getReviewStatus(BaseApiCallAsyncTaskCallback callback)
	{
		isSafeForNetworkActivity=true;
		GetReviewStatusRequest request = new GetReviewStatusRequest();
		request.showProgressMessage = false;
		request.transactionId = TransactionManager.getInstance().getTransactionId();
		
		executeApiCallAsyncTask(callback, request);
	}
	
	public void stopPolling() {
		// Removes the scheduled poll, so a resume starts the only one. Does not cancel a request
		// in flight: the poll its answer schedules sees the flag and skips its request.
		isSafeForNetworkActivity = false;
		pollHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onStop() {
		super.onStop();

		stopPolling();
	}
	
	/**
	 * Restarts the loop that onStop halted, but only after a successful upload and before a final
	 * status.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (shouldBePolling) {
			getReviewStatus(loopingReviewStatusCallback);
		}
	}
	
	/**
	 * Only a successful capture changes the screen; a cancelled capture leaves submit disabled and
	 * the prompt showing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_VOID)
		{
			if (resultCode == RESULT_OK)
			{
				// With the external capture experience, the picture arrives as bytes in the result
				// intent and is written to the void file before loadVoidImage is called.
				if (isImageCaptureExperienceEnabled()){
					FilesUtil.writeVoidBytes(this, data.getByteArrayExtra(getImageCaptureExperience().getPictureDataIntentKey()));
				}
				checkPreview.loadVoidImage();
				checkPreview.hideTextAndCamera();
				checkPreview.hideTranslucentView();
				submit.setEnabled(true);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_frank_check);
		
		//use the configured funding destination name, or the default one
		TextView line1 = (TextView) findViewById(R.id.activity_frank_check_text_line_one);
		// Example: an override of null or "" falls back to the default funding destination name,
		// which is formatted into the first instruction line.
		String textFromConfig = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
		String fundingDestinationName = textFromConfig == null || TextUtils.isEmpty(textFromConfig) ? getString(R.string.default_funding_destination_name) : textFromConfig;
		line1.setText(String.format(getString(R.string.activity_frank_check_instructions_line_one), fundingDestinationName));
		
		checkPreview.hideRootBorder();
		String titleFromConfig = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_CHECK_FRANKING");
		if (titleFromConfig != null && !TextUtils.isEmpty(titleFromConfig))
		{
			setActionBarTitle(titleFromConfig);
		}
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitCount++;
				// Locked until the status check answers, so a second tap can't upload again.
				submit.setEnabled(false);
				
				if (submitCount >= 1) {
					// Re-fetch status from the server before submitting
					getReviewStatus(new BaseApiCallAsyncTaskCallback(CheckFrankingActivity.this) {
						@Override
						protected void onSuccess(MobileStatusResponse response) {
							// Status 1014 or 1016 lets the upload go ahead; any other answer,
							// including one without transaction data, starts the polling loop
							// instead of uploading.
							ReviewStatusResponse rsp = (ReviewStatusResponse) response;
							
							if (rsp.transactionData != null && (rsp.transactionData.processingStatus == 1014
									|| rsp.transactionData.processingStatus == 1016)) {
								// Server-side confirms we can submit, proceed with flow
								submitFrankedCheck();
							} else {
								// Otherwise resume polling
								getReviewStatus(loopingReviewStatusCallback);
							}
						}

						@Override
						protected void onFailure(MobileStatusResponse response) {
							super.onFailure(response);
							// A failed status request unlocks submit so the user can tap again.
							submit.setEnabled(true);
						}
					});
				} else {
					submitFrankedCheck();
				}
			}
		});
		// Submit stays disabled until onActivityResult receives a captured image.
		submit.setEnabled(false);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	
		checkPreview.setText(getString(R.string.activity_frank_check_take_void));
		checkPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//small delay lets the pressed highlight show before the camera opens
				checkPreview.postDelayed(new Runnable(){
					@Override public void run(){
						// Both capture paths use REQUEST_VOID, so the result reaches the same
						// branch of onActivityResult.
						if (isImageCaptureExperienceEnabled()){
							// Doctype is put after the branding params, so it replaces any doctype
							// key they added.
							Map<String,Object> params = new LinkedHashMap<String,Object>();
							addMiSnapBrandingParams(params);
							params.put("doctype", "void");
							getImageCaptureExperience().startImageCapture(CheckFrankingActivity.this, REQUEST_VOID, params);
						}
						else {
							Intent intent = new Intent(CheckFrankingActivity.this, AutomaticCameraActivity.class);
							intent.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", AutomaticCameraActivity.PICTURE_VOID);
							startActivityForResult(intent, REQUEST_VOID);
						}
					}
				},10);
			}
		});
		
		loopingReviewStatusCallback = new BaseApiCallAsyncTaskCallback(this){
			
			@Override
			protected void onSuccess(MobileStatusResponse response)
			{
				// Each answer either ends the loop on an approved or declined status or schedules
				// exactly one next poll.
				reviewStatusResponse = (ReviewStatusResponse) response;
				
				// Approval depends on the transaction type: type 200 needs processing status 1101,
				// and type 100 needs load status 1011. A status without transaction data polls again.
				if (reviewStatusResponse.transactionData != null && (
						((reviewStatusResponse.transactionData.mobileTransactionTypeId == 200) &&
						(reviewStatusResponse.transactionData.processingStatus == 1101)) ||
						(
								(reviewStatusResponse.transactionData.mobileTransactionTypeId == 100) &&
								(reviewStatusResponse.transactionData.loadStatus == 1011) 
						)
					))
				{
					//Transaction is done: show the approved dialog
					shouldBePolling = false;
					
					showSuccessDialog(reviewStatusResponse, true);
					resetFrankingPendingState();
				}
				else if (reviewStatusResponse.transactionData != null && (reviewStatusResponse.transactionData.processingStatus == 1009 || 
							reviewStatusResponse.transactionData.processingStatus == 1007 ||
							reviewStatusResponse.transactionData.processingStatus == 1010 ||
							reviewStatusResponse.transactionData.processingStatus == 1016)) {
					// Processing status 1009, 1007, 1010 or 1016 stops polling, closes the
					// leave-transaction dialog before the declined dialog opens and keeps submit
					// disabled.
					shouldBePolling = false;
					
					hideLeaveTransactionDialog();
					
					showDeclinedDialog(reviewStatusResponse.transactionData);
					submit.setEnabled(false);
					if (reviewStatusResponse.transactionData.processingStatus == 1009)
					{
						// Only for status 1009 is the session's last server activity time set to
						// -1.
						InstanceManager.getUserSession().setLastServerActivityTime(-1);
					}
					resetFrankingPendingState();
				}
				else
				{
					// No final status yet: the next poll is posted on pollHandler after
					// POLLING_INTERVAL_MILLIS, where stopPolling can remove it.
					pollHandler.postDelayed(new Runnable(){
						@Override
						public void run()
						{
							if (isSafeForNetworkActivity)
							{		
								getReviewStatus(loopingReviewStatusCallback);
							}
						}
					}, POLLING_INTERVAL_MILLIS);
				}
			}
		};
	}

	/**
	 * Clears the session's franking-pending flag, and does nothing when there is no session or no
	 * auth response.
	 */
	private void resetFrankingPendingState() {
		if (InstanceManager.getUserSession() != null && InstanceManager.getUserSession().getMobileAuthResponse() != null) {
			InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState = false;
		}
	}
	
	/**
	 * Leaves with RESULT_OK, the same result as a confirmed 1114 dialog.
	 */
	public void doItLater()
	{
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// After a submit, confirm leaving the review; otherwise offer to do it later
		if (submitCount > 0)
		{
			showLeaveReviewDialog();
		}
		else
		{
			showNotNowDialog();
		}
	}
	
	@Override
	protected void gatherViews() {
		logo = (ImageView) findViewById(R.id.activity_frank_check_logo);
		root = findViewById(R.id.activity_frank_check_root);

		checkPreview = (CheckPreviewView) findViewById(R.id.activity_frank_check_preview);
		submit = (IngoButton) findViewById(R.id.activity_frank_check_submit);
		dismiss = (IngoButton) findViewById(R.id.activity_frank_check_do_it_later);
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void applyBranding() {
		super.applyBranding();
		
		IngoBranding branding = IngoBranding.getInstance();
		
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));
		
		// The background color set above stays if this lookup fails. An unknown resource name
		// gives id 0, and getDrawable(0) throws Resources.NotFoundException, which is logged
		// rather than crashing the screen; this catch takes any Exception.
		Drawable backgroundImage;
		try{
			backgroundImage = getResources().getDrawable(getResources().getIdentifier(branding.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(backgroundImage);
		} catch (Exception e) {
			logger.error("Could not find partner background", e);
		}

		try {
			Drawable logoImage = getResources().getDrawable(getResources().getIdentifier(branding.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
			logo.setImageDrawable(logoImage);
		} catch (Resources.NotFoundException e) {
			logger.error("Could not find partner logo", e);
		}
	}
	
	/**
	 * Removes any fragment already tagged "dialog", so only one dialog shows, and the back-stack
	 * entry lets back close it. Its code 1121 sends its dismissal to doItLater in onDismiss.
	 */
	public void showNotNowDialog() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		Fragment prev = this.getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		NotNowDialogFragment newFragment = NotNowDialogFragment.newInstance(1121);
		newFragment.show(ft, "dialog");
	}

	@Override
	public String getCancellingWhere() {
		return "CANCEL_ON_FRANKING";
	}
	
}

/*
 * Shows a privacy policy fetched from the server in a WebView, with branded accept and decline
 * buttons below it. Each onResume sends a fetch, and its success stores the response and renders
 * its HTML. Accept asks for confirmation, then sends an acceptance request built from the stored
 * response. On success it clears the session's showPrivacyPolicy flag, reports RESULT_OK under
 * PRIVACY_POLICY_REQUEST to the SDK manager and finishes. Decline and back both log an analytics
 * event, report RESULT_CANCELED and finish, and an intent extra can hide the buttons and divider.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AcceptPrivacyPolicyRequest;
import com.tordaria.ingosdk.android.http.json.request.GetPrivacyPolicyRequest;
import com.tordaria.ingosdk.android.http.json.response.PrivacyPolicyResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

public class PrivacyPolicyActivity extends AbstractIngoActivity {

	private static final Logger logger = new Logger(PrivacyPolicyActivity.class);

	/**
	 * Request code that every result from this screen is reported under, whether accepted or
	 * cancelled.
	 */
	public static final int PRIVACY_POLICY_REQUEST = 987;

	WebView webView;
	IngoButton decline;
	IngoButton accept;
	/**
	 * Null until a fetch started in onResume succeeds, which is why the accept handler checks it
	 * first.
	 */
	PrivacyPolicyResponse privacyPolicyResponse;
	LinearLayout buttons;
	View divider;

	@Override
	protected void gatherViews() {
		// The listeners and visibility changes in initOnCreate use these fields, so they must be
		// assigned before that code runs.
		this.webView = (WebView)this.findViewById(R.id.activity_privacy_policy_web);
		this.decline = (IngoButton)this.findViewById(R.id.activity_privacy_policy_decline);
		this.accept = (IngoButton)this.findViewById(R.id.activity_privacy_policy_accept);
		this.buttons = (LinearLayout)this.findViewById(R.id.activity_privacy_policy_buttons_layout);
		this.divider = this.findViewById(R.id.activity_privacy_policy_divider);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void applyBranding() {
		super.applyBranding();

		IngoBranding branding = IngoBranding.getInstance();

		// The colour is applied first so the bar keeps it whenever the named drawable cannot be
		// resolved.
		this.buttons.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getNavigationBackgroundColor()));
		if (!TextUtils.isEmpty(branding.getNavigationBackgroundDrawableName())) {
			try {
				// getIdentifier returns 0 for an unknown name, and getDrawable(0) throws, so a bad
				// name ends in the catch below.
				Drawable background = this.getResources().getDrawable(
						this.getResources().getIdentifier(
								branding.getNavigationBackgroundDrawableName(), "drawable",
								this.getApplicationContext().getPackageName()));
				if (background != null) {
					this.buttons.setBackgroundDrawable(background);
				}
			} catch (Exception e) {
				logger.error("Couldn't set action bar background image", e);
			}
		}

		// The page's own HTML may still paint over this colour once it loads.
		this.webView.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getWebViewBackgroundColor()));
	}

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_privacy_policy);
		this.setActionBarTitle(this.getString(R.string.activity_sdk_landing_privacy));
		this.accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing to accept until the fetch in onResume has loaded a policy.
				if (PrivacyPolicyActivity.this.privacyPolicyResponse == null) {
					return;
				}
				ShowAlertDialog.showAlertDialog(PrivacyPolicyActivity.this, PrivacyPolicyActivity.class,
						R.string.activity_sdk_landing_privacy,
						R.string.privacy_policy_acceptance_text,
						R.string.terms_and_conditions_accept_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AcceptPrivacyPolicyRequest request = new AcceptPrivacyPolicyRequest();
								// These fields are set only by the fetch in onResume, so
								// acceptance reports the id and version that were shown.
								request.privacyPolicyId = PrivacyPolicyActivity.this.privacyPolicyResponse.privacyPolicyId;
								request.version = PrivacyPolicyActivity.this.privacyPolicyResponse.version;

								// Acceptance counts only once the server confirms it; a failed
								// call leaves the flag unchanged and the activity open.
								PrivacyPolicyActivity.this.executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(PrivacyPolicyActivity.this) {
									@Override
									protected void onSuccess(MobileStatusResponse response) {
										// Marks the policy as no longer pending in the current
										// session's auth response.
										InstanceManager.getUserSession().getMobileAuthResponse().showPrivacyPolicy = false;
										// The result is reported before finish so the SDK manager
										// has it when the screen closes.
										IngoSdkManager.getInstance().ingoActivityResult(PRIVACY_POLICY_REQUEST, Activity.RESULT_OK);
										PrivacyPolicyActivity.this.finish();
										logger.debug("Finishing Privacy Policy!");
									}
								}, request);
							}

						},
						R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		});

		this.decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Analytics errors are caught so they never stop the cancel result from being
					// reported or the screen from closing.
					InstanceManager.getGoogleAnalyticsHelper().declinedPrivacyPolicy(PrivacyPolicyActivity.this);
				} catch (Exception e) {
					logger.error("Error reporting event");
				}

				IngoSdkManager.getInstance().ingoActivityResult(PRIVACY_POLICY_REQUEST, Activity.RESULT_CANCELED);
				PrivacyPolicyActivity.this.finish();
				logger.debug("Finishing Privacy Policy!");
			}
		});

		// The extra defaults to true, so the buttons only disappear when a caller explicitly
		// passes false.
		if (!this.getIntent().getBooleanExtra(
				"com.tordaria.ingosdk.android.extra.show.accept.decline.terms.options", true)) {
			this.buttons.setVisibility(View.GONE);
			this.divider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with back counts as a decline, and the same analytics event and RESULT_CANCELED
		// are sent as from the decline button.
		super.onBackPressed();

		try {
			InstanceManager.getGoogleAnalyticsHelper().declinedPrivacyPolicy(PrivacyPolicyActivity.this);
		} catch (Exception e) {
			logger.error("Error reporting event");
		}

		IngoSdkManager.getInstance().ingoActivityResult(PRIVACY_POLICY_REQUEST, Activity.RESULT_CANCELED);
		this.finish();
		logger.debug("Finishing Privacy Policy!");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The fetch runs on every resume, so coming back to the screen reloads the policy and
		// replaces the stored response.
		GetPrivacyPolicyRequest request = new GetPrivacyPolicyRequest();
		this.executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				// The cast assumes the callback receives the PrivacyPolicyResponse for this
				// request type.
				PrivacyPolicyActivity.this.privacyPolicyResponse = (PrivacyPolicyResponse)response;
				// A null base URL and UTF-8 encoding load the policy HTML string as page content.
				PrivacyPolicyActivity.this.webView.loadDataWithBaseURL(null,
						PrivacyPolicyActivity.this.privacyPolicyResponse.privacyPolicy, "text/html", "UTF-8", null);
			}
		}, request);
	}
}

/*
 * Shows terms and conditions fetched from the server in a WebView and reports the user's choice to
 * the SDK through IngoSdkManager.ingoActivityResult with request code 1234. Each onResume fetches
 * the terms again and stores the response. The accept button uses that stored response's id and
 * version in an accept request, sent only after a confirmation dialog. Decline, the back button
 * and a failed fetch each report RESULT_CANCELED and finish. An intent extra can hide the button
 * row, leaving the terms read-only.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AcceptTermsAndConditionsRequest;
import com.tordaria.ingosdk.android.http.json.request.GetTermsAndConditionsRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

public class TermsAndConditionsActivity extends AbstractIngoActivity {

    private static final Logger logger = new Logger(TermsAndConditionsActivity.class);
    /**
     * Passed to ingoActivityResult with every outcome of this screen, so the SDK manager can tell
     * that the result comes from the terms flow.
     */
    public static final int TERMS_AND_CONDITIONS_REQUEST_CODE = 1234;

    /**
     * Null until the first successful fetch in onResume, and replaced on every later fetch; the
     * accept flow reads its id and version.
     */
    private MobileTermsAndConditionsResponse getTermsAndConditionsResponse;

    WebView webView;
    LinearLayout buttonLayout;
    Button declineButton;
    Button acceptButton;
    View divider;

    @Override
    protected void gatherViews() {
        webView = (WebView) findViewById(R.id.activity_terms_and_conditions_web);
        buttonLayout = (LinearLayout) findViewById(R.id.activity_terms_and_conditions_buttons_layout);
        declineButton = (Button) findViewById(R.id.activity_terms_and_conditions_decline);
        acceptButton = (Button) findViewById(R.id.activity_terms_and_conditions_accept);
        divider = findViewById(R.id.activity_terms_and_conditions_divider);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_conditions_pivot);
        setActionBarTitle(getString(R.string.activity_sdk_landing_terms_and_conditions));

        // Defaults to true, so the buttons stay visible unless the caller explicitly passes false.
        boolean showDeclineAcceptOptions = getIntent().getBooleanExtra("com.tordaria.ingosdk.android.extra.show.accept.decline.terms.options", true);

        // Hiding the layout removes both accept and decline, so the only way out is back, which
        // reports RESULT_CANCELED.
        if (!showDeclineAcceptOptions) {
            buttonLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to accept until the fetch in onResume has loaded the terms.
                if (getTermsAndConditionsResponse == null) {
                    return;
                }
                // Positive button sends the accept request; the cancel button only dismisses the
                // dialog and leaves the terms on screen.
                ShowAlertDialog.showAlertDialog(TermsAndConditionsActivity.this, TermsAndConditionsActivity.class, R.string.terms_and_conditions_title, R.string.terms_and_conditions_acceptance_text, R.string.terms_and_conditions_accept_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AcceptTermsAndConditionsRequest acceptTermsAndConditionsRequest = new AcceptTermsAndConditionsRequest();
                        // Echoes back the id and version of the terms that were actually loaded
                        // into the WebView.
                        acceptTermsAndConditionsRequest.termsAndConditionsId = getTermsAndConditionsResponse.termsAndConditionsId;
                        acceptTermsAndConditionsRequest.version = getTermsAndConditionsResponse.version;

                        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(TermsAndConditionsActivity.this) {
                            @Override
                            protected void onSuccess(MobileStatusResponse response) {
                                // Only onSuccess is overridden, so a failed accept gets
                                // BaseApiCallAsyncTaskCallback's default handling and the activity
                                // stays open; on success the session flag is cleared before
                                // RESULT_OK is reported.
                                InstanceManager.getUserSession().getMobileAuthResponse().showTermsAndConditions = false;
                                IngoSdkManager.getInstance().ingoActivityResult(TERMS_AND_CONDITIONS_REQUEST_CODE, Activity.RESULT_OK);

                                finish();
                                logger.debug("Finishing T&C!");
                            }
                        }, acceptTermsAndConditionsRequest);
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An analytics failure is caught and logged so it never stops the decline from
                // being reported and the activity from finishing.
                try {
                    InstanceManager.getGoogleAnalyticsHelper().declinedTermsAndConditions(TermsAndConditionsActivity.this);
                }
                catch (Exception e) {
                    logger.error("Error reporting event");
                }
                IngoSdkManager.getInstance().ingoActivityResult(TERMS_AND_CONDITIONS_REQUEST_CODE, Activity.RESULT_CANCELED);
                finish();
                logger.debug("Finishing T&C!");
            }
        });
    }

    @Override
    protected void applyBranding() {
        super.applyBranding();

        IngoBranding ingoBranding = IngoBranding.getInstance();
        // Button row gets the content background colour here, but a navigation drawable below
        // replaces it when one is configured.
        buttonLayout.setBackgroundColor(ColorUtils.convertStringColorToInt(ingoBranding.getContentBackgroundColor()));
        webView.setBackgroundColor(ColorUtils.convertStringColorToInt(ingoBranding.getWebViewBackgroundColor()));

        if (!TextUtils.isEmpty(ingoBranding.getNavigationBackgroundDrawableName())) {
            try {
                // Looks the drawable up by name in the app package; an unknown name yields id 0,
                // which getDrawable rejects with an exception that the catch below logs.
                int actionBarResourceId = getResources().getIdentifier(ingoBranding.getNavigationBackgroundDrawableName(), "drawable", getApplicationContext().getPackageName());
                Drawable background = getResources().getDrawable(actionBarResourceId);
                if (background != null) {
                    buttonLayout.setBackgroundDrawable(background);
                }
            } catch (Exception e) {
                logger.error("Couldn't set action bar background image", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the same RESULT_CANCELED as the decline button; the analytics event follows,
        // with its errors swallowed.
        IngoSdkManager.getInstance().ingoActivityResult(TERMS_AND_CONDITIONS_REQUEST_CODE, Activity.RESULT_CANCELED);
        finish();
        logger.debug("Finishing T&C!");
        try {
            InstanceManager.getGoogleAnalyticsHelper().declinedTermsAndConditions(this);
        }
        catch (Exception e) {
            logger.error("Error reporting event");
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back to this screen reloads the terms and replaces the
        // stored response.
        super.onResume();

        GetTermsAndConditionsRequest getTermsAndConditionsRequest = new GetTermsAndConditionsRequest();
        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            public void onSuccess(MobileStatusResponse response) {
                getTermsAndConditionsResponse = (MobileTermsAndConditionsResponse) response;
                // Terms arrive as an HTML string and are rendered with a null base URL as UTF-8
                // text/html.
                webView.loadDataWithBaseURL(null, getTermsAndConditionsResponse.termsAndConditions, "text/html", "utf-8", null);
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                // The attention dialog shows the server's error message, and its dismiss action
                // reports RESULT_CANCELED and finishes, so the caller sees a failed fetch exactly
                // as a decline.
                ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), response.errorMessage, getActivity().getString(R.string.dialog_attention_dismiss_action), new DismissDialogOnClickListener.FollowUpActionListener() {
                    @Override
                    public void onClick(View v) {
                        IngoSdkManager.getInstance().ingoActivityResult(TERMS_AND_CONDITIONS_REQUEST_CODE, Activity.RESULT_CANCELED);
                        finish();
                        logger.debug("Finishing T&C!");
                    }
                }, null, null);
            }
        }, getTermsAndConditionsRequest);
    }
}

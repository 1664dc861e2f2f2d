/*
 * Base class for transaction screens. On start it checks that a transaction and a valid user
 * session exist, and shows an invalid-session dialog if not. It also holds shared dialog helpers.
 * The progress dialog is built directly. The success, cancel, leave and declined dialogs are
 * fragments shown under the tag "dialog", and the success, cancel and declined helpers first
 * remove any fragment already under that tag. Their results come back through onDismiss keyed by
 * numeric id: 1119 for cancel, 1120 for leave, and any other id goes to the superclass. Back opens
 * the cancel dialog, and confirming it resets TransactionManager and finishes with
 * RESULT_CANCELED. Subclasses supply getCancellingWhere, whose value "CANCEL_ON_KYC" exempts a
 * screen from needing a transaction id.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.CancelTransactionRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ingo_image_processor.ImageCaptureExperience;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.CancelDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.DeclinedDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.LeaveTransactionDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.SuccessDialogFragment;

public abstract class TransactionActivity extends AbstractIngoActivity {

    /**
     * Set only by showLeaveReviewDialog and kept so hideLeaveTransactionDialog can dismiss it
     * later.
     */
    LeaveTransactionDialogFragment leaveTransactionDialog;
    ProgressDialog progressDialog;
    /**
     * True from the moment the leave dialog is shown until onDismiss receives id 1120.
     */
    protected boolean isLeaveTransactionDialogShowing;
    /**
     * Reset to false on every onStart and set true when either the transaction check or the
     * session check fails.
     */
    boolean isMissingNeccessaryValue;

    protected ImageCaptureExperience getImageCaptureExperience() {
        // May be null, which isImageCaptureExperienceEnabled checks before relying on it.
        return (ImageCaptureExperience) InstanceManager.getInstance().retrieveInstance(ImageCaptureExperience.class);
    }

    protected boolean isImageCaptureExperienceEnabled() {
        // Needs both a registered capture instance and the preference string "true" in any case;
        // calling equalsIgnoreCase on the literal gives false for a null preference instead of
        // throwing.
        return (getImageCaptureExperience() != null && "true".equalsIgnoreCase(AppPrefs.getInstance().getIsMitekEnabled()));
    }

    protected void hideLeaveTransactionDialog() {
        // The flag covers the gap right after show, since DialogFragment.show commits
        // asynchronously and isVisible is still false at that point.
        if (leaveTransactionDialog != null && (isLeaveTransactionDialogShowing || leaveTransactionDialog.isVisible())) {
            leaveTransactionDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        // Not cancelable, and keeps the screen on while a request runs. A new dialog is built on
        // every call, after the earlier one is dismissed.
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.json_request_default));
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLeaveReviewDialog() {
        // Id 1120 routes this dialog's result to the leave branch of onDismiss.
        leaveTransactionDialog = LeaveTransactionDialogFragment.newInstance(1120);
        leaveTransactionDialog.show(getSupportFragmentManager(), "dialog");
        isLeaveTransactionDialogShowing = true;
    }

    protected void showSuccessDialog(ReviewStatusResponse response, boolean shouldShowImagePreview) {
        // Closes any leave dialog first so it does not stay open beneath the success dialog.
        hideLeaveTransactionDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removing the fragment tagged "dialog" in the same transaction keeps only one such dialog
        // at a time, and addToBackStack lets back pop the new one.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = SuccessDialogFragment.newInstance(1114, response, shouldShowImagePreview, response.transactionData.mobileTransactionTypeId);
        // Reads response.transactionData, so the response must carry transaction data; id 1114 has
        // no branch here and reaches the superclass's onDismiss.
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onDismiss(int dialogId, boolean confirmed) {
        // Cancel dialog: confirming resets and finishes with RESULT_CANCELED, while declining
        // leaves the user on the screen.
        if (dialogId == 1119) {
            if (confirmed) {
                resetTransactionManagerAndFinishWithCancel();
            }
        } else if (dialogId == 1120) {
            isLeaveTransactionDialogShowing = false;
            if (confirmed) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            super.onDismiss(dialogId, confirmed);
        }
    }

    private void resetTransactionManagerAndFinishWithCancel() {
        TransactionManager.reset();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * With a transaction id, the server is told first. Success resets and finishes. Failure resets
     * at once but finishes only after the user dismisses the error. With a null or empty id, no
     * request is sent and the activity resets and finishes immediately.
     */
    public void sendCancelTransactionRequest(String cancellingWhere, String cancelReason) {
        CancelTransactionRequest cancelTransactionRequest = new CancelTransactionRequest();
        if (!TextUtils.isEmpty(TransactionManager.getInstance().getTransactionId())) {
            cancelTransactionRequest.transactionId = TransactionManager.getInstance().getTransactionId();
            cancelTransactionRequest.cancelLocation = cancellingWhere;
            cancelTransactionRequest.cancelReason = cancelReason;

            executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
                @Override
                protected void onSuccess(MobileStatusResponse response) {
                    TransactionManager.reset();
                    finish();
                }

                @Override
                protected void onFailure(MobileStatusResponse response) {
                    // Local transaction state is cleared before the error is shown, even though
                    // the server did not confirm the cancel.
                    TransactionManager.reset();
                    showErrorMessageFullScreen(response.errorMessage, new DismissDialogOnClickListener.FollowUpActionListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }, cancelTransactionRequest);
        } else {
            TransactionManager.reset();
            finish();
        }
    }

    public void showCancelDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = CancelDialogFragment.newInstance(1119);
        // Id 1119 sends the user's answer to the cancel branch of onDismiss.
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        isMissingNeccessaryValue = false;
        UserSession userSession = InstanceManager.getUserSession();
        // Short-circuiting avoids calling getTransactionId on a null manager. For example, a
        // subclass returning "CANCEL_ON_KYC" with a null id passes this check. getCancellingWhere
        // must not return null.
        if (TransactionManager.getInstance() == null ||
                (TransactionManager.getInstance().getTransactionId() == null && !getCancellingWhere().equals("CANCEL_ON_KYC"))) {
            isMissingNeccessaryValue = true;
            logger.error("Error! Approval Review Activity is Missing Transaction Id!");
            if (userSession != null) {
                userSession.reset();
            }
            ShowAttentionDialog.showAttentionDialog(this, getClass(),
                    getString(R.string.dialog_session_invalid_message), getString(R.string.dialog_attention_dismiss_action),
                    new SessionInvalidDismissOnClickListener(this), null, null);
        } else if (userSession == null || !userSession.isSessionValid() || userSession.getMobileCardResponse() == null) {
            isMissingNeccessaryValue = true;
            logger.error("Error! TransactionActivity Needs User Session!");
            if (userSession != null) {
                userSession.reset();
            }
            ShowAttentionDialog.showAttentionDialog(this, getClass(),
                    getString(R.string.dialog_session_invalid_message), getString(R.string.dialog_attention_dismiss_action),
                    new SessionInvalidDismissOnClickListener(this), null, null);
        }
    }

    public abstract String getCancellingWhere();

    public boolean hasRewards() {
        // True only when the rewards response and its campaignRewards list both exist and the list
        // has at least one entry; it expects a non-null user session.
        return InstanceManager.getUserSession().getRewardsResponse() != null && InstanceManager.getUserSession().getRewardsResponse().campaignRewards != null && InstanceManager.getUserSession().getRewardsResponse().campaignRewards.size() > 0;
    }

    public void showDeclinedDialog(TransactionData transactionData) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = DeclinedDialogFragment.newInstance(1115, transactionData);
        // Id 1115 has no branch in this class's onDismiss, so its result reaches the superclass.
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; leaving always goes through the cancel dialog and its 1119
        // result.
        showCancelDialog();
    }
}

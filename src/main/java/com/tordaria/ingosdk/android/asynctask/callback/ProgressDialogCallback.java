package com.tordaria.ingosdk.android.asynctask.callback;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shared by the task callbacks: holds the Activity they report to and the progress dialog shown
 * while their task runs.
 */
public abstract class ProgressDialogCallback {
    private final Activity activity;
    private ProgressDialog progressDialog;

    public ProgressDialogCallback(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void safeShowProgressDialogForMessageStringResourceId(int messageResourceId) {
        safeShowProgressDialog(activity.getString(messageResourceId));
    }

    /**
     * Not shown on a finishing Activity, whose window can no longer take a dialog.
     */
    protected void safeShowProgressDialog(String message) {
        if (activity.isFinishing()) {
            return;
        }
        hideProgressDialog();
        progressDialog = ProgressDialog.show(activity, null, message, true, false);
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}

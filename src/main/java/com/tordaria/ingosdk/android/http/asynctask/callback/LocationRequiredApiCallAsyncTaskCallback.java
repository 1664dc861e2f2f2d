/*
 * Overrides only the failure path. Responses whose errorCode is LOCATION_ERROR_CODE get an
 * attention dialog with a dismiss action and a retry action; every other failure falls back to the
 * inherited error dialog. Subclasses still supply onSuccess, and in onLocationErrorRetry they
 * decide how to send again.
 */
package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.LocationRequiredApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * Callback of LocationRequiredApiCallAsyncTask. When no location was available yet, the user is
 * offered a retry that calls onLocationErrorRetry().
 */
public abstract class LocationRequiredApiCallAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {

    public LocationRequiredApiCallAsyncTaskCallback(Activity activity) {
        super(activity);
    }

    /**
     * Called from the retry button's click on the UI thread; the task that produced this failure
     * has already finished, and an AsyncTask cannot be executed twice.
     */
    protected abstract void onLocationErrorRetry();

    @Override
    protected void onFailure(MobileStatusResponse response) {
        if (response.errorCode != LocationRequiredApiCallAsyncTask.LOCATION_ERROR_CODE) {
            super.onFailure(response);
            return;
        }
        Activity activity = getActivity();
        // The null after the dismiss label leaves dismissing without a follow-up action; only the
        // retry label gets a listener.
        ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(), response.errorMessage,
                activity.getString(R.string.dialog_attention_dismiss_action), null,
                activity.getString(R.string.dialog_attention_retry_action), new DismissDialogOnClickListener.FollowUpActionListener() {
                    @Override
                    public void onClick(View v) {
                        onLocationErrorRetry();
                    }
                });
    }
}

package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.ProgressDialogCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * Receives the result of an API call task on the UI thread. It is not a Context: it only holds the
 * Activity, so unqualified calls in anonymous subclasses reach the enclosing Activity.
 */
public abstract class BaseApiCallAsyncTaskCallback extends ProgressDialogCallback {

    public BaseApiCallAsyncTaskCallback(Activity activity) {
        super(activity);
    }

    public void safeShowProgressDialogForBaseRequest(BaseRequest request) {
        if (request.showProgressMessage) {
            safeShowProgressDialog(request.getProgressMessage(getActivity()));
        }
    }

    /**
     * Success is a response with errorCode 0; it counts as server activity for the session. A null
     * response (empty body) is a failure like any other exception.
     */
    public void onComplete(MobileStatusResponse response) {
        hideProgressDialog();
        if (response != null && response.errorCode == 0) {
            UserSession session = InstanceManager.getUserSession();
            if (session != null) {
                session.setLastServerActivityTime(System.currentTimeMillis());
            }
            onSuccess(response);
        } else {
            if (response == null) {
                response = new MobileStatusResponse();
                response.errorCode = -1;
                response.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
            }
            onFailure(response);
        }
    }

    protected abstract void onSuccess(MobileStatusResponse response);

    /**
     * Shows the error message to the user.
     */
    protected void onFailure(MobileStatusResponse response) {
        Activity activity = getActivity();
        ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(), response.errorMessage,
                activity.getString(R.string.dialog_attention_dismiss_action), null, null, null);
    }
}

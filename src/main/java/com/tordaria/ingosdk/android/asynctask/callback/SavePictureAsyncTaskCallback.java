package com.tordaria.ingosdk.android.asynctask.callback;

import android.app.Activity;

public abstract class SavePictureAsyncTaskCallback extends ProgressDialogCallback {

    public SavePictureAsyncTaskCallback(Activity activity) {
        super(activity);
    }

    /**
     * Receives whether the picture was saved. The progress dialog is still showing; implementers
     * hide it with hideProgressDialog().
     */
    public abstract void onComplete(Boolean wasSuccess);
}

package com.tordaria.ingosdk.android.asynctask.callback;

import android.app.Activity;

public abstract class ExtractZipFileAsyncTaskCallback extends ProgressDialogCallback {

    public ExtractZipFileAsyncTaskCallback(Activity activity) {
        super(activity);
    }

    /**
     * Receives the extractor's result, or the IOException text. The progress dialog is still
     * showing; implementers hide it with hideProgressDialog().
     */
    public abstract void onComplete(String result);
}

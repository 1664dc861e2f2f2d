package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;

import com.tordaria.ingosdk.android.http.json.response.ApplicationPropertiesResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.persistent.AppPrefs;

/**
 * Stores the application properties, then calls proceed(null); on failure it calls
 * proceed(errorResponse) without a dialog of its own, leaving the report to the caller.
 */
public class GetApplicationPropertiesApiCallAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {

    public interface NextAction {
        void proceed(MobileStatusResponse response);
    }

    private final NextAction nextAction;

    public GetApplicationPropertiesApiCallAsyncTaskCallback(Activity activity, NextAction nextAction) {
        super(activity);
        this.nextAction = nextAction;
    }

    @Override
    protected void onSuccess(MobileStatusResponse response) {
        AppPrefs.getInstance().storeApplicationProperties(((ApplicationPropertiesResponse) response).properties);
        nextAction.proceed(null);
    }

    @Override
    protected void onFailure(MobileStatusResponse response) {
        nextAction.proceed(response);
    }
}

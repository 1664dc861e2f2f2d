package com.tordaria.ingosdk.android.http.json.request.base;

import android.content.Context;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Base of every request. The public fields are the JSON body (field names are the JSON names);
 * transient fields are client-side settings and are not sent.
 */
public abstract class BaseRequest {
    /**
     * False keeps the progress dialog hidden for this call, e.g. for background polling.
     */
    public transient boolean showProgressMessage = true;

    public abstract String getProgressMessage(Context context);

    /**
     * Appended to the server URL to form the endpoint.
     */
    public abstract String getMethodName();

    public abstract Class<? extends MobileStatusResponse> getResponseClass();
}

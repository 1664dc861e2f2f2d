package com.tordaria.ingosdk.android.http.json.request.base;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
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

    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_default);
    }

    /**
     * Appended to the server URL to form the endpoint.
     */
    public abstract String getMethodName();

    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileStatusResponse.class;
    }
}

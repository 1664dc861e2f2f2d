package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Base of the customer authentication requests; their bodies are never logged. The location is
 * filled in by LocationRequiredApiCallAsyncTask just before sending.
 */
public abstract class AuthenticateCustomerRequest extends BaseRequest {
    public Double latitude;
    public Double longitude;

    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_connecting);
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileAuthResponse.class;
    }
}

package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class AcceptPrivacyPolicyRequest extends BaseRequest {
    public String privacyPolicyId;
    public String version;

    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_default);
    }

    @Override
    public String getMethodName() {
        return "AcceptPrivacyPolicy";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileStatusResponse.class;
    }
}

package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PrivacyPolicyResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetPrivacyPolicyRequest extends BaseRequest {
    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_default);
    }

    @Override
    public String getMethodName() {
        return "GetPrivacyPolicy";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return PrivacyPolicyResponse.class;
    }
}

/*
 * Sends no fields of its own. The PrivacyPolicyResponse it gets supplies the ID and version that
 * AcceptPrivacyPolicyRequest sends back once the policy is accepted.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PrivacyPolicyResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetPrivacyPolicyRequest extends BaseRequest {
    @Override
    public String getMethodName() {
        return "GetPrivacyPolicy";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return PrivacyPolicyResponse.class;
    }
}

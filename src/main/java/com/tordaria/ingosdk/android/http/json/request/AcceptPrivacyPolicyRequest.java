/*
 * Records acceptance of one privacy policy, named by the ID and version that PrivacyPolicyResponse
 * reports; the reply carries status only.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public class AcceptPrivacyPolicyRequest extends BaseRequest {
    public String privacyPolicyId;
    public String version;

    @Override
    public String getMethodName() {
        return "AcceptPrivacyPolicy";
    }
}

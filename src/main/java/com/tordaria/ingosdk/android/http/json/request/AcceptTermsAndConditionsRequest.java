/*
 * Records acceptance of the terms, named by the ID and version that
 * MobileTermsAndConditionsResponse reports; the reply carries status only.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public class AcceptTermsAndConditionsRequest extends BaseRequest {
    public String termsAndConditionsId;
    public String version;

    @Override
    public String getMethodName() {
        return "AcceptTermsAndConditions";
    }
}

/*
 * Sends no fields. The MobileTermsAndConditionsResponse brings the terms as HTML, with the ID and
 * version that AcceptTermsAndConditionsRequest returns on acceptance.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetTermsAndConditionsRequest extends BaseRequest {
    @Override
    public String getMethodName() {
        return "GetTermsAndConditions";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileTermsAndConditionsResponse.class;
    }
}

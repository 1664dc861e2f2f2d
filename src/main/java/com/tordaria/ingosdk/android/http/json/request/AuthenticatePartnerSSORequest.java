/*
 * Partner sign-in with an SSO token plus device, app and platform details. It extends BaseRequest
 * directly rather than AuthenticateCustomerRequest, so it carries no latitude or longitude. It
 * therefore has no need of LocationRequiredApiCallAsyncTask, yet it repeats the same connecting
 * message.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class AuthenticatePartnerSSORequest extends BaseRequest {
    public String partnerConnectId;
    public String ssoToken;
    public String device;
    public String partner;
    public String appVersion;
    public String platform;
    public String platformVersion;

    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_connecting);
    }

    @Override
    public String getMethodName() {
        return "AuthenticatePartnerSSO";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        // Parsed as MobileAuthResponse, so the session, partner and customer fields are filled as
        // for a customer sign-in.
        return MobileAuthResponse.class;
    }
}

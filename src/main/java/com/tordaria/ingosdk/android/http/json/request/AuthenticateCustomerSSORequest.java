/*
 * Signs a customer in with an SSO token; latitude and longitude come from the inherited fields.
 */
package com.tordaria.ingosdk.android.http.json.request;

public class AuthenticateCustomerSSORequest extends AuthenticateCustomerRequest {
    public String customerId;
    public String ssoToken;

    @Override
    public String getMethodName() {
        return "AuthenticateCustomerSSO";
    }
}

/*
 * Result of both authentication requests. It holds a session ID, the partner and customer
 * identity, and flags for showing the terms and the privacy policy and for transactions waiting in
 * the franking-pending state.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.CustomerInfo;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class MobileAuthResponse extends MobileStatusResponse {
    public String sessionId;
    public String partnerName;
    public String partnerId;
    public CustomerInfo customerInfo;
    public boolean showTermsAndConditions;
    public boolean showPrivacyPolicy;
    public boolean hasTransactionsInFrankingPendingState;
}

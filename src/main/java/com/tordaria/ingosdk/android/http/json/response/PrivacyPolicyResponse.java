/*
 * The privacy policy as HTML, with the ID and version that AcceptPrivacyPolicyRequest sends back.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class PrivacyPolicyResponse extends MobileStatusResponse {
    public String privacyPolicyId;
    public String version;
    /**
     * HTML.
     */
    public String privacyPolicy;
}

/*
 * The terms as HTML, with the ID and version pair that AcceptTermsAndConditionsRequest sends back.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class MobileTermsAndConditionsResponse extends MobileStatusResponse {
    public String termsAndConditionsId;
    public String version;
    /**
     * HTML.
     */
    public String termsAndConditions;
}

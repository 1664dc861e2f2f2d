/*
 * Asks for one transaction by ID. The reply parses into ReviewStatusResponse, whose
 * TransactionData carries processingStatus: 1014 while franking awaits, or 1016 when a retake is
 * asked for.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetReviewStatusRequest extends BaseRequest {
    public String transactionId;

    @Override
    public String getMethodName() {
        return "GetReviewStatus";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return ReviewStatusResponse.class;
    }
}

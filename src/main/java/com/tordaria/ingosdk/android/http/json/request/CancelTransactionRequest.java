/*
 * Cancels a transaction by ID, giving a location and a reason; only errorCode and errorMessage
 * come back.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public class CancelTransactionRequest extends BaseRequest {
    public String transactionId;
    public String cancelLocation;
    public String cancelReason;

    @Override
    public String getMethodName() {
        return "CancelTransaction";
    }
}

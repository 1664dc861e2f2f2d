/*
 * Sends no fields of its own, so the client passes no filter or paging values. The reply parses
 * into TransactionHistoryResponse, a list of TransactionData.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionHistoryResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetTransactionHistoryRequest extends BaseRequest {
    @Override
    public String getMethodName() {
        return "GetTransactionHistory";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return TransactionHistoryResponse.class;
    }
}

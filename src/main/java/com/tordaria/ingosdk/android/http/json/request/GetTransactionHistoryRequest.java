package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionHistoryResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetTransactionHistoryRequest extends BaseRequest {
    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_default);
    }

    @Override
    public String getMethodName() {
        return "GetTransactionHistory";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return TransactionHistoryResponse.class;
    }
}

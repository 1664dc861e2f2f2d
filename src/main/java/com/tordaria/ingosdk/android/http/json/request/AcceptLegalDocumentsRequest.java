package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class AcceptLegalDocumentsRequest extends BaseRequest {
    public List<String> legalDocumentIds;

    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_default);
    }

    @Override
    public String getMethodName() {
        return "AcceptLegalDocuments";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileStatusResponse.class;
    }
}

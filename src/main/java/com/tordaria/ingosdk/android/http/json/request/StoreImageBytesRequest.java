package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class StoreImageBytesRequest extends BaseRequest {
    public String transactionId;
    public int imageType;
    public boolean isColor;
    public boolean isVoid;
    /**
     * Base64 of the image file.
     */
    public String imageBytes;

    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_default);
    }

    @Override
    public String getMethodName() {
        return "StoreImageBytes";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileStatusResponse.class;
    }
}

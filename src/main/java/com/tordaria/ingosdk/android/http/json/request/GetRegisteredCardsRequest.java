/*
 * Sends no fields and is run by GetRegisteredCardsAsyncTask. The reply parses into
 * MobileCardResponse, which maps no card fields, so only success or the error reaches the
 * callback.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetRegisteredCardsRequest extends BaseRequest {
    @Override
    public String getMethodName() {
        return "GetRegisteredCards";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileCardResponse.class;
    }
}

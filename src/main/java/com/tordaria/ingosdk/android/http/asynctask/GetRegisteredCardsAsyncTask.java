package com.tordaria.ingosdk.android.http.asynctask;

import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;

/**
 * Fetches the customer's registered cards; the callback receives a MobileCardResponse.
 */
public class GetRegisteredCardsAsyncTask extends ApiCallAsyncTask {

    public GetRegisteredCardsAsyncTask(BaseApiCallAsyncTaskCallback callback, GetRegisteredCardsRequest request) {
        super(callback, request);
    }
}

/*
 * Fetches the application properties map. Its response class makes the JSON parse into
 * ApplicationPropertiesResponse, which GetApplicationPropertiesApiCallAsyncTaskCallback casts to
 * before storing the map in AppPrefs.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ApplicationPropertiesResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetApplicationPropertiesRequest extends BaseRequest {
    @Override
    public String getMethodName() {
        return "GetApplicationProperties";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return ApplicationPropertiesResponse.class;
    }
}

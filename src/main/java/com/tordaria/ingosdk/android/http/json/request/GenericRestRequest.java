/*
 * A request whose response type and progress-message string resource come from the caller rather
 * than a subclass; the one-argument constructor falls back to the default message resource. Both
 * fields are transient, so Java serialization skips them.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GenericRestRequest extends BaseRequest
{
    transient int progressMessage = R.string.json_request_default;

    transient Class responseClass;

    public GenericRestRequest(Class<? extends MobileStatusResponse> responseClass, int progressMessage)
    {
        this.responseClass = responseClass;
        this.progressMessage = progressMessage;
    }

    public GenericRestRequest(Class<? extends MobileStatusResponse> responseClass)
    {
        this(responseClass, R.string.json_request_default);
    }

    @Override
    public String getProgressMessage(Context context)
    {
        // The stored value is a string resource id, so the given Context must be able to resolve
        // this library's resources.
        return context.getString(progressMessage);
    }

    @Override
    public String getMethodName()
    {
        return null;
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass()
    {
        return responseClass;
    }
}

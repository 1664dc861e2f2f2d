package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.mock.MockWebServices;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Demo mode: nothing is sent and the connection is never opened; each call is answered from the
 * bundled JSON that MockWebServices holds for it.
 */
public final class MockIngoAsyncTaskUtilsImpl implements IngoAsyncTaskUtils
{
    @Override
    public void writeDataForRequestObject(HttpURLConnection connection, Object requestParam) throws IOException
    {
        // Demo mode sends no request body.
    }

    @Override
    public String getServerResponse(HttpURLConnection connection, Object requestParam) throws IOException
    {
        String name = ((BaseRequest) requestParam).getMethodName();
        // GenericRestRequest has no method name: its call is named by the URL's last path segment.
        if (name == null) {
            String path = connection.getURL().getPath();
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        return MockWebServices.getInstance().getResponse(name);
    }
}

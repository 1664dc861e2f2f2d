package com.tordaria.ingosdk.android.manager;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Writes a request body and reads the server's answer for the API call tasks.
 */
public interface IngoAsyncTaskUtils {
    void writeDataForRequestObject(HttpURLConnection connection, Object requestParam) throws IOException;

    String getServerResponse(HttpURLConnection connection, Object requestParam) throws IOException;
}

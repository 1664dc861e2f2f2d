/*
 * Sends a request object as a JSON body over an HttpURLConnection and reads the reply back as a
 * string, logging both when debug logging is on. writeDataForRequestObject serializes through the
 * JsonSerializer that InstanceManager holds, and it has to run before getServerResponse, since the
 * output stream can't be written once the response is read. getServerResponse connects, reads the
 * body from the input or error stream by status, closes the stream and disconnects. Long bodies
 * are logged in 4000-character chunks.
 */
package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.request.AuthenticateCustomerRequest;
import com.tordaria.ingosdk.android.util.HttpHeaderLogger;
import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class IngoAsyncTaskUtilsImpl implements IngoAsyncTaskUtils
{
    private static final Logger logger = new Logger(IngoAsyncTaskUtilsImpl.class);

    @Override
    public void writeDataForRequestObject(HttpURLConnection connection, Object requestParam) throws IOException
    {
        // A null request object sends no body at all.
        if (requestParam != null)
        {
            String jsonData = ((JsonSerializer) InstanceManager.getInstance().retrieveInstance(JsonSerializer.class)).serializeJsonObject(requestParam);
            if(Logger.isDebugEnabled()) {
                logger.debug("JSON Request Body:\n");
                // Bodies of AuthenticateCustomerRequest are never logged; only the heading line
                // above is.
                if(!(requestParam instanceof AuthenticateCustomerRequest)) {
                    if(jsonData.length() > 4000) {
                        // For 9000 characters this logs [0,4000), then [4000,8000), then
                        // substring(8000) for the last 1000.
                        for(int i = 0; i < jsonData.length(); i = i + 4000) {
                            int j = i + 4000;
                            if(j > jsonData.length()) {
                                logger.debug(jsonData.substring(i));
                            } else {
                                logger.debug(jsonData.substring(i, j));
                            }
                        }
                    } else {
                        logger.debug(jsonData);
                    }
                }
            }
            connection.getOutputStream().write(jsonData.getBytes());
        }
    }

    @Override
    public String getServerResponse(HttpURLConnection connection, Object requestParam) throws IOException
    {
        if(Logger.isDebugEnabled()) {
            HttpHeaderLogger.logHeaders(connection);
            logger.debug("Connecting to URL: " + connection.getURL().toString());
        }

        connection.connect();

        // This blocks until the status line arrives, which decides which stream is read.
        int responseCode = connection.getResponseCode();
        String responseBody;
        InputStream inputStream;
        // Statuses below 400 read the input stream, since getInputStream throws for error statuses;
        // error codes read the error stream and still return its body.
        if (responseCode >= 200 && responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
        {
            inputStream = connection.getInputStream();
            responseBody = IOUtils.extractStringFromInputStream(inputStream);
        }
        else
        {
            inputStream = connection.getErrorStream();
            responseBody = IOUtils.extractStringFromInputStream(inputStream);
        }
        // The whole body is already in responseBody, so the stream and connection can be released
        // before logging.
        IOUtils.safeClose(inputStream);
        connection.disconnect();
        if(Logger.isDebugEnabled()) {
            logger.debug("Http Response Body: ");
            // Chunking works the same as for the request body.
            if(responseBody.length() > 4000) {
                for(int i = 0; i < responseBody.length(); i = i + 4000) {
                    int j = i + 4000;
                    if(j > responseBody.length()) {
                        logger.debug(responseBody.substring(i));
                    } else {
                        logger.debug(responseBody.substring(i, j));
                    }
                }
            } else {
                logger.debug(responseBody);
            }
        }
        // Only the body reaches the caller; the status code is not returned.
        return responseBody;
    }
}

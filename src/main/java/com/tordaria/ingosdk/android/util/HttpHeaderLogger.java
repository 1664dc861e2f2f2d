package com.tordaria.ingosdk.android.util;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class HttpHeaderLogger {

    private static final Logger logger = new Logger(HttpHeaderLogger.class);

    /**
     * Debug-logs the request headers. Once a body has been written the connection is open and
     * they can no longer be read, which is logged instead.
     */
    public static void logHeaders(HttpURLConnection connection) {
        try {
            for (Map.Entry<String, List<String>> header : connection.getRequestProperties().entrySet()) {
                logger.debug(header.getKey() + ": " + header.getValue());
            }
        } catch (IllegalStateException e) {
            logger.debug("Request headers are not readable after connecting");
        }
    }
}

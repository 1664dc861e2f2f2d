package com.tordaria.ingosdk.android.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {

    private static final Logger logger = new Logger(IOUtils.class);

    /**
     * Closes the stream if there is one; a failure to close is only logged.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                logger.error("Could not close stream", e);
            }
        }
    }

    public static void safeFlush(Flushable flushable) {
        if (flushable != null) {
            try {
                flushable.flush();
            } catch (IOException e) {
                logger.error("Could not flush stream", e);
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 text; a null stream (e.g. no error stream) gives "".
     */
    public static String extractStringFromInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}

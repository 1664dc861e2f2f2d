package com.tordaria.ingosdk.android.ui;

/**
 * Receives the result of a DocumentDetectorManager capture.
 */
public interface DocumentDetectionCallback {

    void documentCapture(byte[] jpegData);

    void detectionError(Exception e);
}

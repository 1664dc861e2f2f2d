package com.tordaria.ingosdk.android.ingo_image_processor;

/**
 * Analyses camera frames for the automatic capture.
 */
public interface ImageProcessor {
    boolean isAutoDetectionSupported();

    /**
     * Whether a document fills the given NV21 preview frame well enough to be captured.
     */
    boolean isDocumentDetected(byte[] nv21Frame, int width, int height);
}

package com.tordaria.ingosdk.android.ingo_image_processor_video;

import android.app.Activity;
import android.content.Intent;

import com.tordaria.ingosdk.android.ingo_image_processor.ImageCaptureExperience;
import com.tordaria.ingosdk.android.ingo_image_processor.ImageProcessor;

import java.util.Map;

/**
 * Capture experience built on the preview frames of the camera. Its document detection is a
 * plain rule that stands in for a detection engine: a frame counts as a document when the mean
 * luminance of its Y plane lies within a band (neither dark nor washed out) and it has enough
 * contrast between neighbouring pixels (edges such as the check's print and borders).
 */
public class IngoVideoImageCaptureExperience implements ImageCaptureExperience {

    public static final String PICTURE_DATA_KEY = "com.tordaria.ingosdk.android.ingo_image_processor_video.PICTURE_DATA";

    static final int MIN_MEAN_LUMINANCE = 60;
    static final int MAX_MEAN_LUMINANCE = 200;
    static final int MIN_MEAN_EDGE = 6;
    /** Distance in pixels between the sampled pixels, along and across the rows. */
    private static final int STEP = 4;

    /** The configuration (licence, parameter folder) is for a detection engine; the rule needs none. */
    @Override
    public ImageProcessor createImageProcessor(Map<String, String> configuration) {
        return new FrameRuleProcessor();
    }

    @Override
    public String getPictureDataIntentKey() {
        return PICTURE_DATA_KEY;
    }

    /** The params (branding, doctype) are for a configurable capture screen; VideoCaptureActivity has one look. */
    @Override
    public void startImageCapture(Activity activity, int requestCode, Map<String, Object> params) {
        activity.startActivityForResult(new Intent(activity, VideoCaptureActivity.class), requestCode);
    }

    static class FrameRuleProcessor implements ImageProcessor {

        @Override
        public boolean isAutoDetectionSupported() {
            return true;
        }

        /** Samples the Y plane (the first width*height bytes of NV21) every STEP pixels. */
        @Override
        public boolean isDocumentDetected(byte[] nv21Frame, int width, int height) {
            long sum = 0, edges = 0, count = 0;
            for (int y = 0; y < height; y += STEP) {
                for (int x = STEP; x < width; x += STEP) {
                    int value = nv21Frame[y * width + x] & 0xFF;
                    sum += value;
                    edges += Math.abs(value - (nv21Frame[y * width + x - STEP] & 0xFF));
                    count++;
                }
            }
            if (count == 0)
                return false;
            long mean = sum / count;
            return mean >= MIN_MEAN_LUMINANCE && mean <= MAX_MEAN_LUMINANCE && edges / count >= MIN_MEAN_EDGE;
        }
    }
}

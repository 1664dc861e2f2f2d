package com.tordaria.ingosdk.android.ingo_image_processor;

import android.app.Activity;

import java.util.Map;

/**
 * A capture screen of its own that returns the picture's JPEG bytes in the result Intent, under
 * getPictureDataIntentKey(). It is also the factory of the camera's ImageProcessor.
 */
public interface ImageCaptureExperience extends ImageProcessorFactory {
    String getPictureDataIntentKey();

    void startImageCapture(Activity activity, int requestCode, Map<String, Object> params);
}

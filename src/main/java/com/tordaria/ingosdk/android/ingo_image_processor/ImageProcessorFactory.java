package com.tordaria.ingosdk.android.ingo_image_processor;

import java.util.Map;

public interface ImageProcessorFactory {
    /**
     * @param configuration from ImageProcessorConfigurationBuilder.getConfiguration ("license", "paramsDir")
     */
    ImageProcessor createImageProcessor(Map<String, String> configuration);
}

package com.tordaria.ingosdk.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the configuration handed to ImageProcessorFactory.createImageProcessor.
 */
public final class ImageProcessorConfigurationBuilder {

    /**
     * @return a map with "license" (the A2iA licence) and "paramsDir" (the folder of its parameter files)
     */
    public static Map<String, String> getConfiguration(String license, String paramsDirPath) {
        Map<String, String> configuration = new HashMap<>();
        configuration.put("license", license);
        configuration.put("paramsDir", paramsDirPath);
        return configuration;
    }
}

/*
 * Carries server settings as string pairs, so numbers and flags arrive as text. The callback
 * stores the whole map through AppPrefs.storeApplicationProperties.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.Map;

public class ApplicationPropertiesResponse extends MobileStatusResponse {
    /**
     * delayTimeInDays, isMitekEnabled, screenTitle, minMemoryForImageProcessing,
     * isA2iaAutoCaptureEnabled, a2iaLicense.
     */
    public Map<String, String> properties;
}

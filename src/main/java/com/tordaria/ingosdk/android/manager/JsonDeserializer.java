/*
 * Turns JSON text into an object of the requested class.
 */
package com.tordaria.ingosdk.android.manager;

public interface JsonDeserializer {
    <T> T deserializeJsonIntoType(String jsonAsString, Class<T> type);
}

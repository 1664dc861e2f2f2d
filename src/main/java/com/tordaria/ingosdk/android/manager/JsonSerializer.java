/*
 * Converts one object into its JSON text representation.
 */
package com.tordaria.ingosdk.android.manager;

public interface JsonSerializer {
    String serializeJsonObject(Object object);
}

/*
 * Uses Gson to turn a JSON string into an instance of the class the Ingo SDK requests, building a
 * new Gson for each call.
 */
package com.lantafen.cardcom;

import com.google.gson.Gson;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;

public final class IngoJsonDeserializer implements JsonDeserializer {

    @Override
    public <T> T deserializeJsonIntoType(String jsonAsString, Class<T> type) {
        return new Gson().fromJson(jsonAsString, type);
    }
}

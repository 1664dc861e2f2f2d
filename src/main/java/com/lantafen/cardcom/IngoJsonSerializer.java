/*
 * Converts any object to its JSON string form for the Ingo SDK, with a new Gson built on every
 * call.
 */
package com.lantafen.cardcom;

import com.google.gson.Gson;
import com.tordaria.ingosdk.android.manager.JsonSerializer;

public final class IngoJsonSerializer implements JsonSerializer {

    @Override
    public String serializeJsonObject(Object object) {
        return new Gson().toJson(object);
    }
}

/*
 * Produces an Iovation blackbox string from the application's Context.
 */
package com.tordaria.ingosdk.android.manager;

import android.content.Context;

public interface IovationHelper {
    String generateIovationBlackbox(Context applicationContext);
}

/*
 * Supplies the Ingo SDK with an iovation device blackbox string, generated on demand through the
 * FraudForce manager singleton.
 */
package com.lantafen.cardcom;

import android.content.Context;

import com.tordaria.ingosdk.android.manager.IovationHelper;
import com.iovation.mobile.android.FraudForceManager;

public final class IngoIovationHelper implements IovationHelper {
    @Override
    public String generateIovationBlackbox(Context applicationContext) {
        FraudForceManager fraudForceManager = FraudForceManager.getInstance();

        // On every call, initialize and then refresh run, in this order, before getBlackbox reads
        // the result.
        fraudForceManager.initialize(applicationContext);

        fraudForceManager.refresh(applicationContext);

        String blackbox = fraudForceManager.getBlackbox(applicationContext);
        // A null result or the literal "0500" is thrown as an unchecked exception instead of being
        // returned to the SDK.
        if (blackbox == null || blackbox.equals("0500")) {
            throw new RuntimeException("Protection offered by the system may have been compromised!");
        }

        return blackbox;
    }
}

/*
 * Exposes one launch method to the Capacitor web layer, which starts the Ingo SDK flow and reports
 * the outcome back through the PluginCall. Control goes first to SDK initialization, which is
 * wired with the serializer, deserializer, analytics, iovation and image capture helpers. It then
 * goes to an asynchronous system status check, and then to begin, whose approval handler resolves
 * the call. If initialization fails or the system is unavailable, the call is rejected instead.
 */
package com.lantafen.cardcom;

import android.app.Activity;
import android.content.Context;

import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.callback.IsSystemAvailableCallback;
import com.tordaria.ingosdk.android.callback.OnTransactionApprovedHandler;
import com.tordaria.ingosdk.android.ingo_image_processor_video.IngoVideoImageCaptureExperience;

@NativePlugin
public class IngoPlugin extends Plugin {
    @PluginMethod
    public void launch(final PluginCall call) {
        String partnerId = call.getString("partnerId");
        Context context = getActivity().getApplicationContext();
        if (IngoSdkManager.initIngoSdk(context, new IngoJsonSerializer(), new IngoJsonDeserializer(), new IngoFirebaseAnalyticsHelper(context),
                new IngoIovationHelper(), new IngoVideoImageCaptureExperience(), partnerId)) {
            // The activity, customerId and ssoToken are read now and held as finals, because the
            // anonymous callbacks below run later and Java only lets them capture final locals.
            final Activity activity = getActivity();
            final String customerId = call.getString("customerId");
            final String ssoToken = call.getString("ssoToken");
            IngoSdkManager.checkIngoSystemStatus(new IsSystemAvailableCallback() {
                @Override
                public void onIngoSystemAvailableDetermined(boolean isSystemAvailable) {
                    if (isSystemAvailable) {
                        // In this path the call is resolved only in onApproved, so the web side
                        // waits until the SDK reports an approved transaction.
                        IngoSdkManager.getInstance().begin(activity, customerId, ssoToken, new OnTransactionApprovedHandler() {
                            @Override
                            public void onApproved(long transactionId, String description, int serviceId, String expectedFundsDelayMessage, boolean requireImageCapture) {
                                JSObject result = new JSObject();
                                // The transaction id goes out as a decimal string, so ids above
                                // 2^53, which a JavaScript number cannot hold exactly, arrive
                                // unchanged. The other values go under the keys s, i, s1 and b
                                // with their own types.
                                result.put("l", Long.toString(transactionId));
                                result.put("s", description);
                                result.put("i", serviceId);
                                result.put("s1", expectedFundsDelayMessage);
                                result.put("b", requireImageCapture);
                                call.success(result);
                            }
                        });
                    } else {
                        call.reject("Ingo system is unavailable.");
                    }
                }
            });
        } else {
            // Reached when initIngoSdk returns false; no status check or flow starts, and the
            // rejection carries the same message inside an Exception.
            call.reject("Device can not run Ingo.", new Exception("Device can not run Ingo."));
        }
    }
}

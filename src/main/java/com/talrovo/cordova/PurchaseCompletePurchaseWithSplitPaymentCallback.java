/*
 * Signals a completed split-payment purchase to JavaScript with an empty success result.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class PurchaseCompletePurchaseWithSplitPaymentCallback extends BaseUseCaseCallback<Void> {
    public PurchaseCompletePurchaseWithSplitPaymentCallback(CallbackContext callbackContext,
                                                            JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        // The Void response carries nothing, so success() is sent without a payload.
        callbackContext.success();
    }
}

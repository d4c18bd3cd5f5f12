/*
 * Signals a completed saved-card purchase to JavaScript with an empty success result.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class PurchaseCompletePurchaseWithSavedCardCallback extends BaseUseCaseCallback<Void> {
    public PurchaseCompletePurchaseWithSavedCardCallback(CallbackContext callbackContext,
                                                         JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        // The Void response carries nothing, so success() is sent without a payload.
        callbackContext.success();
    }
}

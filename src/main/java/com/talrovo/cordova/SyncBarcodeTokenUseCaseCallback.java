/*
 * Signals a finished barcode token sync to JavaScript as an empty success result, since the Void
 * response carries nothing.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class SyncBarcodeTokenUseCaseCallback extends BaseUseCaseCallback<Void> {

    public SyncBarcodeTokenUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }
}

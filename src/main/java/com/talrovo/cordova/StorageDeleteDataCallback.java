/*
 * Reports a finished storage delete to JavaScript as an empty success result, since the Void
 * response carries nothing.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class StorageDeleteDataCallback extends BaseUseCaseCallback<Void> {

    public StorageDeleteDataCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }
}

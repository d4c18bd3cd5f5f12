/*
 * Passes the broker's network response string straight to JavaScript as the success value, with no
 * JSON conversion.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class BrokerRequestCallback extends BaseUseCaseCallback<String> {

    public BrokerRequestCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(String networkResponse) {
        callbackContext.success(networkResponse);
    }
}

/*
 * Signals to JavaScript that a ticket receipt request succeeded, and success() carries no data.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class RequestTicketReceiptCallback extends BaseUseCaseCallback<Void> {
    public RequestTicketReceiptCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }
}

/*
 * Ends the Cordova call with an empty success when logout completes, while SDK errors go through
 * the base class.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class AccountLogoutCallback extends BaseUseCaseCallback<Void> {

    public AccountLogoutCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }
}

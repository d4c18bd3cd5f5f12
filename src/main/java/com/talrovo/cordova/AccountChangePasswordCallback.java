/*
 * Completes the Cordova call with an empty success once the password change succeeds, while SDK
 * errors go through the base class.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class AccountChangePasswordCallback extends BaseUseCaseCallback<Void> {

    public AccountChangePasswordCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }
}

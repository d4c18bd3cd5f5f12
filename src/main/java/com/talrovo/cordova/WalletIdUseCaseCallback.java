/*
 * Passes the wallet id string straight to JavaScript as the success value, with no JSON wrapping
 * or conversion.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class WalletIdUseCaseCallback extends BaseUseCaseCallback<String> {

    public WalletIdUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(String walletId) {
        callbackContext.success(walletId);
    }
}

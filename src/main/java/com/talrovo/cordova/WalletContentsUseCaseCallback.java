/*
 * Converts wallet contents to a JSONObject through the shared JsonConverter and resolves the
 * Cordova call with it. A conversion failure yields only the generic ERROR_CREATING_JSON message,
 * without the exception text.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.wallet.WalletContents;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletContentsUseCaseCallback extends BaseUseCaseCallback<WalletContents> {

    public WalletContentsUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(WalletContents walletContents) {
        try {
            JSONObject json = jsonConverter.walletContentsToJson(walletContents);
            callbackContext.success(json);
        }
        catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

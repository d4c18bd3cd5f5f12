/*
 * Converts the wallet status to a JSONObject through the shared JsonConverter and resolves the
 * Cordova call with it. A conversion failure yields only the generic ERROR_CREATING_JSON message,
 * dropping the exception text.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletStatusUseCaseCallback extends BaseUseCaseCallback<WalletStatus> {

    public WalletStatusUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(WalletStatus walletStatus) {
        try {
            JSONObject json = jsonConverter.walletStatusToJson(walletStatus);
            callbackContext.success(json);
        }
        catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

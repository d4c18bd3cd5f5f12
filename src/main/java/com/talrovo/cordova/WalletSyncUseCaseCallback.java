/*
 * Answers a one-shot use-case request with the resulting wallet status converted to JSON, or with
 * the base class's JSON error message if conversion throws.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletSyncUseCaseCallback extends BaseUseCaseCallback<WalletStatus> {

    public WalletSyncUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(WalletStatus walletStatus) {
        try {
            JSONObject returnObj = jsonConverter.walletStatusToJson(walletStatus);
            // Unlike the event callback, this result is not kept, so the request completes here.
            callbackContext.success(returnObj);
        } catch (JSONException e) {
            this.callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

/*
 * Sends the login response to JavaScript as JSON. A JSON building failure turns into the shared
 * error text, and SDK errors are reported through the base class onError.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.account.LoginResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class AccountLoginCallback extends BaseUseCaseCallback<LoginResponse> {

    public AccountLoginCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(LoginResponse response) {
        try {
            callbackContext.success(jsonConverter.loginResponseToJson(response));
        } catch (JSONException ex) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

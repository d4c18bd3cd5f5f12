/*
 * Reports the current login status to JavaScript as JSON from the converter. If the conversion
 * throws, the call fails with the shared error text, and SDK errors are handled by the base class.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class AccountLoginStatusCallback extends BaseUseCaseCallback<LoginStatus> {

    public AccountLoginStatusCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(LoginStatus loginStatus) {
        try {
            callbackContext.success(jsonConverter.loginStatusToJson(loginStatus));
        } catch (JSONException ex) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

/*
 * Sends the newly created user account to JavaScript as JSON. If building that JSON throws, the
 * call fails with the shared error text instead, and SDK errors are handled by the base class.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.account.UserAccount;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class AccountCreateCallback extends BaseUseCaseCallback<UserAccount> {

    public AccountCreateCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(UserAccount response) {
        try {
            callbackContext.success(jsonConverter.userAccountToJson(response));
        } catch (JSONException ex) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

/*
 * Passes the account history to JavaScript as a success string.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class GetAccountHistoryUseCaseCallback extends BaseUseCaseCallback<String> {
    public GetAccountHistoryUseCaseCallback(CallbackContext callbackContext,
                                            JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(String jsonAccountHistory) {
        // The history arrives as a String and is sent unchanged, so there is no converter step and
        // no JSON error path.
        callbackContext.success(jsonAccountHistory);
    }
}

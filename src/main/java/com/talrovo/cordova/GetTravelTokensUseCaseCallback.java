/*
 * Converts the account's travel tokens, received as AccountToken objects, into JSON for the
 * JavaScript caller. It reports ERROR_CREATING_JSON if conversion throws.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.abt.AccountToken;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class GetTravelTokensUseCaseCallback extends BaseUseCaseCallback<List<AccountToken>> {
    public GetTravelTokensUseCaseCallback(CallbackContext callbackContext,
                                          JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(List<AccountToken> accountTokens) {
        try {
            // Only a JSONException leads to the error result, and any other exception propagates
            // out of onResponse.
            callbackContext.success(jsonConverter.travelTokenListToJson(accountTokens));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

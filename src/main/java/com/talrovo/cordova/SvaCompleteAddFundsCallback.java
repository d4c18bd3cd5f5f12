/*
 * Converts a completed top-up response to JSON through the shared JsonConverter and resolves the
 * Cordova call with it. A conversion failure is reported only as the generic ERROR_CREATING_JSON
 * message, without the exception text.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.storedvalue.TopUpResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SvaCompleteAddFundsCallback extends BaseUseCaseCallback<TopUpResponse> {

    public SvaCompleteAddFundsCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(TopUpResponse topUpResponse) {
        try {
            JSONObject json = jsonConverter.topUpResponseToJson(topUpResponse);
            callbackContext.success(json);
        }
        catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

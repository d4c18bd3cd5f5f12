/*
 * Converts top-up options info to JSON through the shared JsonConverter and resolves the Cordova
 * call with it. A conversion failure is reported only as the generic ERROR_CREATING_JSON message,
 * without the exception text.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SvaGetTopUpInfoCallback extends BaseUseCaseCallback<TopUpInfo> {

    public SvaGetTopUpInfoCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(TopUpInfo topUpInfo) {
        try {
            JSONObject json = jsonConverter.topUpInfoToJson(topUpInfo);
            callbackContext.success(json);
        }
        catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

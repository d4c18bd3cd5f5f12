/*
 * Converts stored-value account info to JSON through the shared JsonConverter and resolves the
 * Cordova call with it. A conversion failure is reported only as the generic ERROR_CREATING_JSON
 * message, without the exception text.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SvaGetStoredValueInfoCallback extends BaseUseCaseCallback<StoredValueInfo> {

    public SvaGetStoredValueInfoCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(StoredValueInfo storedValueInfo) {
        try {
            JSONObject json = jsonConverter.storedValueInfoToJson(storedValueInfo);
            callbackContext.success(json);
        }
        catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

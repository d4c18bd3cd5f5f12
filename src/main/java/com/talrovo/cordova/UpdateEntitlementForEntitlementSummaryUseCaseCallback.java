/*
 * Converts the updated entitlement summary returned by the use case to JSON through the shared
 * JsonConverter and resolves the Cordova call with it. A conversion failure yields only the
 * generic ERROR_CREATING_JSON message, dropping the exception text.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEntitlementForEntitlementSummaryUseCaseCallback extends BaseUseCaseCallback<EntitlementSummary> {

    public UpdateEntitlementForEntitlementSummaryUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(EntitlementSummary entitlementSummary) {
        try {
            JSONObject json = jsonConverter.entitlementSummaryToJson(entitlementSummary);
            callbackContext.success(json);
        }
        catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

/*
 * Turns a newly created entitlement summary into JSON and returns it to the JavaScript caller.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class CreateEntitlementUseCaseCallback extends BaseUseCaseCallback<EntitlementSummary> {
    public CreateEntitlementUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(EntitlementSummary entitlementSummary) {
        try {
            // Only a JSONException from the converter is caught, and the caller then gets the
            // fixed ERROR_CREATING_JSON text instead of the exception's message.
            callbackContext.success(jsonConverter.entitlementSummaryToJson(entitlementSummary));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

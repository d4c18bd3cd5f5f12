/*
 * Converts the account's list of entitlement summaries into JSON through the shared converter and
 * returns it to JavaScript. On a conversion error it sends the common ERROR_CREATING_JSON text
 * instead.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class GetAccountEntitlementsUseCaseCallback extends BaseUseCaseCallback<List<EntitlementSummary>> {
    public GetAccountEntitlementsUseCaseCallback(CallbackContext callbackContext,
                                                 JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(List<EntitlementSummary> entitlementSummaries) {
        try {
            // If the converter throws, no partial list is sent, and the caller receives only the
            // error result.
            callbackContext.success(jsonConverter.entitlementSummaryListToJson(entitlementSummaries));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

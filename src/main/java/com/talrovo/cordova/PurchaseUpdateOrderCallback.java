/*
 * Replaces the stored order summary with an updated one and returns it to JavaScript as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseUpdateOrderCallback extends BaseUseCaseCallback<OrderSummary> {
    public PurchaseUpdateOrderCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(OrderSummary orderSummary) {
        try {
            // Overwrites the summary that PurchaseCreateOrderCallback stored, and does so before
            // conversion is attempted, so it is kept even if JSON fails.
            ObjectStorage.orderSummary = orderSummary;
            callbackContext.success(jsonConverter.orderSummaryToJson(orderSummary));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

/*
 * Saves a newly created order summary in ObjectStorage and returns it to JavaScript as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseCreateOrderCallback extends BaseUseCaseCallback<OrderSummary> {
    public PurchaseCreateOrderCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(OrderSummary orderSummary) {
        try {
            // Stored before conversion, so ObjectStorage holds the new summary even if building
            // the JSON then fails.
            ObjectStorage.orderSummary = orderSummary;
            callbackContext.success(jsonConverter.orderSummaryToJson(orderSummary));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

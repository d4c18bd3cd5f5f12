/*
 * Stores a finalised order and its saved payment cards in ObjectStorage, then returns the order to
 * JavaScript as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class FinalisedOrderCallback extends BaseUseCaseCallback<FinalisedOrder> {
    public FinalisedOrderCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(FinalisedOrder finalisedOrder) {
        try {
            // Both fields are written before conversion, so they hold the new order even if
            // building the JSON then fails.
            ObjectStorage.finalisedOrder = finalisedOrder;
            ObjectStorage.savedCards = finalisedOrder.getAvailablePaymentOptions().getSavedCards();
            callbackContext.success(jsonConverter.finalisedOrderToJson(finalisedOrder));
        } catch (JSONException e) {
            // Unlike the callbacks that send ERROR_CREATING_JSON, this one passes back the
            // exception's own message.
            callbackContext.error(e.getMessage());
        }
    }
}

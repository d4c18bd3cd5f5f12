/*
 * Converts the result of a stored-value purchase into JSON and returns it to JavaScript. Unlike
 * the card purchase callbacks, it has a response body to send.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.StoredValuePaymentResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseCompletePurchaseWithStoredValueCallback extends BaseUseCaseCallback<StoredValuePaymentResponse> {
    public PurchaseCompletePurchaseWithStoredValueCallback(CallbackContext callbackContext,
                                                           JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(StoredValuePaymentResponse storedValuePaymentResponse) {
        try {
            // A JSONException yields the fixed ERROR_CREATING_JSON text, and nothing is stored in
            // ObjectStorage.
            callbackContext.success(jsonConverter.storedValuePaymentResponseToJson(storedValuePaymentResponse));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

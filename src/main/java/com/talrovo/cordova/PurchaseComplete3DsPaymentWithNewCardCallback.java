/*
 * Returns the response from completing a 3-D Secure payment with a new card to JavaScript as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseComplete3DsPaymentWithNewCardCallback extends BaseUseCaseCallback<PaymentResponse> {
    public PurchaseComplete3DsPaymentWithNewCardCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(PaymentResponse paymentResponse) {
        try {
            // On conversion failure the exception's own message becomes the error text, and
            // nothing is kept in ObjectStorage.
            callbackContext.success(jsonConverter.paymentResponseToJson(paymentResponse));
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }
}

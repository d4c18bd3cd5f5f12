/*
 * Returns the response from completing a 3-D Secure payment with a saved card to JavaScript as
 * JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseComplete3DsPaymentWithSavedCardCallback extends BaseUseCaseCallback<PaymentResponse> {
    public PurchaseComplete3DsPaymentWithSavedCardCallback(CallbackContext callbackContext,
                                                           JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(PaymentResponse paymentResponse) {
        try {
            // Nothing is stored in ObjectStorage, and if conversion throws, the caller gets the
            // JSONException's message as the error.
            callbackContext.success(jsonConverter.paymentResponseToJson(paymentResponse));
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }
}

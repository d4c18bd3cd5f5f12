/*
 * Returns the payment response from resuming a 3-D Secure payment to JavaScript as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseResumeThreeDSPaymentCallback extends BaseUseCaseCallback<PaymentResponse> {
    public PurchaseResumeThreeDSPaymentCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(PaymentResponse paymentResponse) {
        try {
            // If conversion throws, the exception's message is sent as the error text rather than
            // ERROR_CREATING_JSON.
            callbackContext.success(jsonConverter.paymentResponseToJson(paymentResponse));
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }
}

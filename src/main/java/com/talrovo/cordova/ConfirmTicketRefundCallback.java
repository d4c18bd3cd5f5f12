/*
 * Reports a confirmed ticket refund to the JavaScript caller as a success with no payload.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class ConfirmTicketRefundCallback extends BaseUseCaseCallback<Void> {
    public ConfirmTicketRefundCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        // Clears the preview that RequestTicketRefundPreviewCallback stored, once the refund has
        // gone through.
        ObjectStorage.refundPreview = null;
        callbackContext.success();
    }
}

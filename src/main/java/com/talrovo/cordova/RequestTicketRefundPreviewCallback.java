/*
 * Keeps a ticket's refund preview in ObjectStorage and returns it to JavaScript as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class RequestTicketRefundPreviewCallback extends BaseUseCaseCallback<RefundPreview> {
    public RequestTicketRefundPreviewCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(RefundPreview refundPreview) {
        try {
            // Kept for ConfirmTicketRefundCallback, which clears it after the refund. It is stored
            // before conversion, so it is saved even if the JSON fails.
            ObjectStorage.refundPreview = refundPreview;
            callbackContext.success(jsonConverter.refundPreviewToJson(refundPreview));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

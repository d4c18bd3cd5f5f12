/*
 * Sends a barcode token to JavaScript as JSON, or the fixed ERROR_CREATING_JSON text if conversion
 * fails.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.UseCaseCallback;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class GetBarcodeTokenUseCaseCallback extends BaseUseCaseCallback<BarcodeToken> implements UseCaseCallback<BarcodeToken> {
    public GetBarcodeTokenUseCaseCallback(CallbackContext callbackContext,
                                          JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(BarcodeToken barcodeToken) {
        try {
            // The enrolment callback also receives a BarcodeToken, but this one is the callback
            // that forwards the token's converted content to the caller.
            callbackContext.success(jsonConverter.barcodeTokenToJson(barcodeToken));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

/*
 * Signals a successful mobile barcode enrolment to JavaScript with no payload.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;

import org.apache.cordova.CallbackContext;

public class EnrolMobileBarcodeUesCaseCallback extends BaseUseCaseCallback<BarcodeToken> {
    public EnrolMobileBarcodeUesCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(BarcodeToken response) {
        // The BarcodeToken received here is not passed on, so the caller only learns that
        // enrolment succeeded.
        callbackContext.success();
    }
}

/*
 * Turns the barcode generator the SDK returns into a single Cordova result. It asks the generator
 * for the primary barcode and sends either the barcode or the generation error as JSON, so one
 * call gives exactly one success or one error.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerationResult;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class BarcodeGeneratorCallback extends BaseUseCaseCallback<BarcodeGenerator> {

    public BarcodeGeneratorCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(BarcodeGenerator barcodeGenerator) {
        try {
            BarcodeGenerationResult result = barcodeGenerator.getPrimaryBarcode();

            // A failed generation still arrives through onResponse, so it is turned into an error
            // result here instead of in onError.
            if (result.hasFailed()) {
                callbackContext.error(jsonConverter.errorToJson(result.getError()));
            } else {
                Barcode barcode = result.getBarcode();
                callbackContext.success(jsonConverter.barcodeToJson(barcode));
            }
        }
        catch (JSONException ex) {
            // Covers a JSON failure on either branch above, whether it comes from the error
            // conversion or the barcode conversion.
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

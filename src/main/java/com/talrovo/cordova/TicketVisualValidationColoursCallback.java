/*
 * Receives a colour generator rather than ready colours, and sends the calculated colours to
 * JavaScript as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursGenerator;

import org.apache.cordova.CallbackContext;

public class TicketVisualValidationColoursCallback extends BaseUseCaseCallback<VisualValidationColoursGenerator> {
    public TicketVisualValidationColoursCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(VisualValidationColoursGenerator visualValidationColoursGenerator) {
        // Colours are calculated when the response arrives. No try/catch is needed because this
        // converter method throws no checked JSONException.
        callbackContext.success(jsonConverter.visualValidationColoursToJson(visualValidationColoursGenerator.calculateColours()));
    }
}

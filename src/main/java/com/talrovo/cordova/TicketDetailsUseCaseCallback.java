/*
 * Converts a single ticket's details to a JSONObject through the shared JsonConverter and resolves
 * the Cordova call with it. A conversion failure yields the generic ERROR_CREATING_JSON message
 * only, without the exception text.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetailsUseCaseCallback extends BaseUseCaseCallback<TicketDetails> {

    public TicketDetailsUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(TicketDetails ticketDetails) {
        try {
            JSONObject json = jsonConverter.ticketDetailsToJson(ticketDetails);
            callbackContext.success(json);
        }
        catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

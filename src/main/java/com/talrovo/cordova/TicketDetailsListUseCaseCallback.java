/*
 * Converts a list of ticket details into a JSONArray through the shared JsonConverter, keeping
 * list order as the converter gives it, and resolves the Cordova call with the array. A conversion
 * failure yields the generic ERROR_CREATING_JSON message only.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class TicketDetailsListUseCaseCallback extends BaseUseCaseCallback<List<TicketDetails>> {

    public TicketDetailsListUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(List<TicketDetails> ticketDetailsList) {
        try {
            JSONArray json = jsonConverter.ticketDetailsListToJson(ticketDetailsList);
            callbackContext.success(json);
        }
        catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

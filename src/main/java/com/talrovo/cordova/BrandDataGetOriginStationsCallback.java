/*
 * Sends the origin station list to JavaScript as a JSON array built by stationListToJson. If that
 * conversion throws, the call fails with the shared error text, and SDK errors go through the base
 * class.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class BrandDataGetOriginStationsCallback extends BaseUseCaseCallback<List<Station>> {

    public BrandDataGetOriginStationsCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(List<Station> stationList) {
        try {
            callbackContext.success(jsonConverter.stationListToJson(stationList));
        } catch (JSONException ex) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

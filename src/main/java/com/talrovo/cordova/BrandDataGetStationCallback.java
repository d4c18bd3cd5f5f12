/*
 * Returns a single station to JavaScript as JSON from stationToJson. A conversion failure becomes
 * the shared error text, and SDK errors are reported through the base class.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.brand_data.Station;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class BrandDataGetStationCallback extends BaseUseCaseCallback<Station> {

    public BrandDataGetStationCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Station station) {
        try {
            callbackContext.success(jsonConverter.stationToJson(station));
        } catch (JSONException ex) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

/*
 * Forwards each barcode token update event to JavaScript as an object whose "barcodeToken" key
 * holds the converted token. Results are sent with keepCallback set, so the same JavaScript
 * handler keeps receiving each later update instead of only the first.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.platform.events.BarcodeTokenUpdatedEvent;
import com.belsavik.talrovo.sdk.platform.events.EventCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback to receive barcode token updated events
 */
public class BarcodeTokenUpdatedEventCallback implements EventCallback<BarcodeTokenUpdatedEvent> {
    private CallbackContext callbackContext;
    private JsonConverter jsonConverter;

    public BarcodeTokenUpdatedEventCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void onEvent(BarcodeTokenUpdatedEvent barcodeTokenUpdatedEvent) {
        try {
            JSONObject barcodeToken = jsonConverter.barcodeTokenToJson(barcodeTokenUpdatedEvent.getBarcodeToken());
            JSONObject barcodeTokenUpdated = new JSONObject();
            barcodeTokenUpdated.put("barcodeToken", barcodeToken);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, barcodeTokenUpdated);
            // Without keepCallback, Cordova drops the callback after its first result and later
            // events have nowhere to go.
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        } catch(JSONException e) {
            // The error result is sent without keepCallback, so a JSON failure ends this callback
            // on the JavaScript side.
            callbackContext.error("BarcodeTokenUpdatedCallback: Error creating JSON:" + e.getMessage());
        }
    }
}

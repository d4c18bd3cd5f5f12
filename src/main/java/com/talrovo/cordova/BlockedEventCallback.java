/*
 * Relays each blocked event to JavaScript as an object with "type" set to "blocked" and "data"
 * holding the converted error. The result keeps the callback open, so one JavaScript handler
 * receives every later event rather than just the first.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.platform.events.BlockedEvent;
import com.belsavik.talrovo.sdk.platform.events.EventCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback to forward blocked events
 */
public class BlockedEventCallback implements EventCallback<BlockedEvent> {
    private CallbackContext callbackContext;
    private JsonConverter jsonConverter;

    public BlockedEventCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void onEvent(BlockedEvent blockedEvent) {
        try {
            JSONObject error = jsonConverter.errorToJson(blockedEvent.getError());

            JSONObject blocked = new JSONObject();
            // The type field names the payload kind for the JavaScript side, and data carries the
            // error JSON.
            blocked.put("type", "blocked");
            blocked.put("data", error);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, blocked);
            // keepCallback keeps this context usable for later events; without it Cordova would
            // release it after this result.
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        } catch(JSONException e) {
            // This error result has no keepCallback set, so a JSON failure closes the callback.
            callbackContext.error("BlockedEventCallback: Error creating JSON:" + e.getMessage());
        }
    }
}

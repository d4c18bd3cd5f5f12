/*
 * Forwards each wallet sync event to JavaScript as a JSON message of the form {type: "walletsync",
 * data: wallet status}. The Cordova callback stays open, so one registered callback receives every
 * later event. If the JSON cannot be built, the error is reported through the same callback.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.platform.events.EventCallback;
import com.belsavik.talrovo.sdk.platform.events.WalletSyncEvent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletSyncEventCallback implements EventCallback<WalletSyncEvent> {
    private CallbackContext callbackContext;
    private JsonConverter jsonConverter;

    public WalletSyncEventCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void onEvent(WalletSyncEvent event) {
        try {
            JSONObject data = jsonConverter.walletStatusToJson(event.getWalletStatus());
            JSONObject returnObj = new JSONObject();
            returnObj.put("type", "walletsync");
            returnObj.put("data", data);
            PluginResult result = new PluginResult(PluginResult.Status.OK, returnObj);
            // Without keep-callback, Cordova drops the callback after the first result, and later
            // events would not reach JavaScript.
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        } catch (JSONException e) {
            callbackContext.error("WalletSyncCallback: Error creating JSON:" + e.getMessage());
        }
    }
}

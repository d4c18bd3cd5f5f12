/*
 * Pushes SDK logout events to JavaScript as an object with type "logout" and the current login
 * status under data, matching the login event shape. Each result keeps the callback open for
 * repeated events.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.platform.events.EventCallback;
import com.belsavik.talrovo.sdk.platform.events.LogoutEvent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutEventCallback implements EventCallback<LogoutEvent> {
    private CallbackContext callbackContext;
    private JsonConverter jsonConverter;

    public LogoutEventCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void onEvent(LogoutEvent logoutEvent) {
        try {
            JSONObject loginStatusJson = this.jsonConverter.loginStatusToJson(logoutEvent.getLoginStatus());

            JSONObject eventJson = new JSONObject();
            eventJson.put("type", "logout");
            eventJson.put("data", loginStatusJson);
            PluginResult result = new PluginResult(PluginResult.Status.OK, eventJson);
            // Keeping the callback lets one registered JavaScript handler receive this event and
            // any later ones, not only the first.
            result.setKeepCallback(true);
            this.callbackContext.sendPluginResult(result);
        } catch (JSONException e) {
            // error() sends its result without keepCallback, so after a conversion failure the
            // JavaScript handler receives no further events.
            this.callbackContext.error("LogoutEventCallback: Error creating JSON:" + e.getMessage());
        }
    }
}

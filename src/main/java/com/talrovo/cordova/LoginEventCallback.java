/*
 * Forwards SDK login events to a long-lived JavaScript callback. Each event's login status is
 * converted to JSON and wrapped in an object whose type is "login" and whose data is that status.
 * LogoutEventCallback uses the same shape with type "logout", so a single handler can tell the two
 * apart.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.platform.events.EventCallback;
import com.belsavik.talrovo.sdk.platform.events.LoginEvent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginEventCallback implements EventCallback<LoginEvent> {
    private CallbackContext callbackContext;
    private JsonConverter jsonConverter;

    public LoginEventCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void onEvent(LoginEvent loginEvent) {
        try {
            JSONObject loginStatusJson = this.jsonConverter.loginStatusToJson(loginEvent.getLoginStatus());

            JSONObject eventJson = new JSONObject();
            eventJson.put("type", "login");
            eventJson.put("data", loginStatusJson);
            PluginResult result = new PluginResult(PluginResult.Status.OK, eventJson);
            // Without keepCallback, Cordova would release the JavaScript callback after the first
            // event, and later logins would not reach it.
            result.setKeepCallback(true);
            this.callbackContext.sendPluginResult(result);
        } catch (JSONException e) {
            this.callbackContext.error("LoginEventCallback: Error creating JSON:" + e.getMessage());
        }
    }
}

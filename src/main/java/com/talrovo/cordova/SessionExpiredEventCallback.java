/*
 * Forwards session-expired events to a long-lived Cordova callback as an object whose type is
 * "sessionexpired" and whose data is the expired user account converted to JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.platform.events.EventCallback;
import com.belsavik.talrovo.sdk.platform.events.SessionExpiredEvent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionExpiredEventCallback implements EventCallback<SessionExpiredEvent> {

    private CallbackContext callbackContext;
    private JsonConverter jsonConverter;

    public SessionExpiredEventCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void onEvent(SessionExpiredEvent sessionExpiredEvent) {
        try {
            JSONObject userAccountJSON = jsonConverter.userAccountToJson(sessionExpiredEvent.getUserAccount());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "sessionexpired");
            jsonObject.put("data", userAccountJSON);
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
            // Keep-callback leaves the JavaScript callback registered so that later
            // session-expired events can reuse it.
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
        catch (JSONException e) {
            // error() does not set keep-callback, so a JSON failure ends this callback channel,
            // and the exception message is appended for diagnosis.
            callbackContext.error("SessionExpiredEventCallback: Error creating JSON:" + e.getMessage());
        }
    }
}

/*
 * Base for the use case callbacks that reply to one Cordova call. Subclasses hold the callback
 * context and JSON converter and supply onResponse, while SDK errors are turned into JSON here by
 * onError. When that conversion throws, the plain error text is sent instead.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.UseCaseCallback;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public abstract class BaseUseCaseCallback<R> implements UseCaseCallback<R> {

    /**
     * Fallback error text that each callback sends when building its JSON reply throws.
     */
    static String ERROR_CREATING_JSON = "Error creating JSON";

    protected CallbackContext callbackContext;
    protected JsonConverter jsonConverter;

    public BaseUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    public void onError(com.belsavik.talrovo.sdk.error.Error error) {
        try {
            callbackContext.error(jsonConverter.errorToJson(error));
        } catch (JSONException ex) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

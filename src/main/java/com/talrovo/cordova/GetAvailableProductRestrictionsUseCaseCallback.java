/*
 * Returns the account's available product restrictions to JavaScript in the form built by the
 * converter. If conversion throws, it falls back to the fixed ERROR_CREATING_JSON message.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class GetAvailableProductRestrictionsUseCaseCallback extends BaseUseCaseCallback<List<ProductRestriction>> {
    public GetAvailableProductRestrictionsUseCaseCallback(CallbackContext callbackContext,
                                                 JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(List<ProductRestriction> productRestrictions) {
        try {
            // Nothing is cached in ObjectStorage here, unlike the order and refund callbacks, so
            // each call reflects only this response.
            callbackContext.success(jsonConverter.productRestrictionListToJson(productRestrictions));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }
}

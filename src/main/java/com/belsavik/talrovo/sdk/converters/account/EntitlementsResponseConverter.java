/*
 * Maps the reply that lists entitlements to and from broker response body JSON. The list is a JSON
 * array under "entitlements", and the Entitlement class is passed to getJSONArray and putJSONArray
 * so that each element is converted as an entitlement.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.account.Entitlement;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementsResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class EntitlementsResponseConverter extends BrokerResponseConverter<EntitlementsResponse> {

    static final String KEY_ENTITLEMENTS = "entitlements";

    EntitlementsResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, EntitlementsResponse.class);
    }

    @Nonnull
    @Override
    protected EntitlementsResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The helper's result goes into the model unchanged. Unlike LineConverter, nothing here
        // turns a null array into an empty list.
        return new EntitlementsResponse(getJSONArray(jsonObject, KEY_ENTITLEMENTS, Entitlement.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final EntitlementsResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_ENTITLEMENTS, model.getEntitlements());
        return jsonObject;
    }
}

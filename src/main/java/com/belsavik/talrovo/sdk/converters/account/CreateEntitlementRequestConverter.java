/*
 * Maps a request to create an entitlement to and from broker request body JSON. The body holds a
 * single nested object under "entitlement". The CreateEntitlementRequestDetails class is passed to
 * getJSONObject and putJSONObject for that nested value, so its own fields are set by that type's
 * converter, not here.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementRequest;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementRequestDetails;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entitlement asked for is required.
 */
public class CreateEntitlementRequestConverter extends BrokerRequestConverter<CreateEntitlementRequest> {

    static final String KEY_ENTITLEMENT = "entitlement";

    CreateEntitlementRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, CreateEntitlementRequest.class);
    }

    @Nonnull
    @Override
    protected CreateEntitlementRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final CreateEntitlementRequestDetails entitlement =
                getJSONObject(jsonObject, KEY_ENTITLEMENT, CreateEntitlementRequestDetails.class);
        // When the helper yields null, the read fails with a JSONException whose message is "No
        // entitlement" instead of building a request without details. The response side does not
        // check for null this way.
        if (entitlement == null) {
            throw new JSONException("No " + KEY_ENTITLEMENT);
        }
        return new CreateEntitlementRequest(entitlement);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final CreateEntitlementRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_ENTITLEMENT, model.getEntitlement());
        return jsonObject;
    }
}

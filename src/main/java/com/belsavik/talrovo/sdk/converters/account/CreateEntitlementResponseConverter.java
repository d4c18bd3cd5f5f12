/*
 * Maps the reply to an entitlement creation to and from broker response body JSON. The created
 * entitlement sits as a nested object under "entitlement" and is converted as an Entitlement, so
 * that type's required and optional field rules apply inside this body.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementResponse;
import com.belsavik.talrovo.sdk.internal.models.account.Entitlement;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entitlement is optional: a refused creation's reply carries only its header and error list.
 */
public class CreateEntitlementResponseConverter extends BrokerResponseConverter<CreateEntitlementResponse> {

    static final String KEY_ENTITLEMENT = "entitlement";

    CreateEntitlementResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, CreateEntitlementResponse.class);
    }

    @Nonnull
    @Override
    protected CreateEntitlementResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Unlike CreateEntitlementRequestConverter, which throws when getJSONObject yields null,
        // this method passes the helper's result straight into the response model.
        return new CreateEntitlementResponse(getJSONObject(jsonObject, KEY_ENTITLEMENT, Entitlement.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final CreateEntitlementResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_ENTITLEMENT, model.getEntitlement());
        return jsonObject;
    }
}

/*
 * Maps the reply to an entitlement update to and from broker response body JSON. The updated
 * entitlement is nested under "entitlement" and converted as an Entitlement.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.account.Entitlement;
import com.belsavik.talrovo.sdk.internal.models.account.UpdateEntitlementResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEntitlementResponseConverter extends BrokerResponseConverter<UpdateEntitlementResponse> {

    static final String KEY_ENTITLEMENT = "entitlement";

    UpdateEntitlementResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, UpdateEntitlementResponse.class);
    }

    @Nonnull
    @Override
    protected UpdateEntitlementResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // There is no null check here as there is in CreateEntitlementRequestConverter. Whatever
        // getJSONObject returns, including null, becomes the model's entitlement.
        return new UpdateEntitlementResponse(getJSONObject(jsonObject, KEY_ENTITLEMENT, Entitlement.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final UpdateEntitlementResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONObject(jsonObject, KEY_ENTITLEMENT, model.getEntitlement());
        return jsonObject;
    }
}

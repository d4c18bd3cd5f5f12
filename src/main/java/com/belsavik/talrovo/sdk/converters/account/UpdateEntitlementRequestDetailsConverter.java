/*
 * Maps an update to an existing entitlement to and from broker request body JSON. The update
 * carries the entitlement's id, an enabled flag and a proof id. Unlike
 * CreateEntitlementRequestDetailsConverter, it extends BrokerRequestConverter, so these three
 * fields make up the whole request body rather than a nested object.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.account.UpdateEntitlementRequestDetails;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is optional: an update sends the new proof id, a cancellation the enabled flag.
 */
public class UpdateEntitlementRequestDetailsConverter extends BrokerRequestConverter<UpdateEntitlementRequestDetails> {

    static final String KEY_ENTITLEMENT_ID = "entitlementId";
    static final String KEY_ENABLED = "enabled";
    static final String KEY_PROOF_ID = "proofId";

    UpdateEntitlementRequestDetailsConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, UpdateEntitlementRequestDetails.class);
    }

    @Nonnull
    @Override
    protected UpdateEntitlementRequestDetails convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // All three fields go through the base helpers. The enabled flag is read with getBoolean,
        // not the JSONObject.getBoolean used in EntitlementConverter, so no throwing org.json
        // getter forces any of the three keys to be present in this body.
        return new UpdateEntitlementRequestDetails(
                getInteger(jsonObject, KEY_ENTITLEMENT_ID),
                getBoolean(jsonObject, KEY_ENABLED),
                getString(jsonObject, KEY_PROOF_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final UpdateEntitlementRequestDetails model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_ENTITLEMENT_ID, model.getEntitlementId());
        putBoolean(jsonObject, KEY_ENABLED, model.getEnabled());
        putString(jsonObject, KEY_PROOF_ID, model.getProofId());
        return jsonObject;
    }
}

/*
 * Maps the details of a requested entitlement to and from a flat JSON object: a product
 * restriction name, an integer rider type restriction id and a proof id. The model is built with a
 * no-argument constructor and filled by setters. The same key constants are used to read and to
 * write, so the layout stays symmetric.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.CreateEntitlementRequestDetails;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEntitlementRequestDetailsConverter extends BaseConverter<CreateEntitlementRequestDetails> {

    static final String KEY_PRODUCT_RESTRICTION_NAME = "productRestrictionName";
    static final String KEY_RIDER_TYPE_RESTRICTION_ID = "riderTypeRestrictionId";
    static final String KEY_PROOF_ID = "proofId";

    CreateEntitlementRequestDetailsConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, CreateEntitlementRequestDetails.class);
    }

    @Nonnull
    @Override
    protected CreateEntitlementRequestDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The model starts empty and each setter receives whatever its helper returns. Nothing
        // here marks a field as required, so a body lacking a key still yields a details object.
        final CreateEntitlementRequestDetails details = new CreateEntitlementRequestDetails();
        details.setProductRestrictionName(getString(jsonObject, KEY_PRODUCT_RESTRICTION_NAME));
        // Only the rider type restriction id is numeric. It is read with getInteger and written
        // with putInteger, while the other two fields use the string helpers on both sides.
        details.setRiderTypeRestrictionId(getInteger(jsonObject, KEY_RIDER_TYPE_RESTRICTION_ID));
        details.setProofId(getString(jsonObject, KEY_PROOF_ID));
        return details;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final CreateEntitlementRequestDetails model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PRODUCT_RESTRICTION_NAME, model.getProductRestrictionName());
        putInteger(jsonObject, KEY_RIDER_TYPE_RESTRICTION_ID, model.getRiderTypeRestrictionId());
        putString(jsonObject, KEY_PROOF_ID, model.getProofId());
        return jsonObject;
    }
}

/*
 * Converts IdentityInformation, which TicketConverter reads from a ticket's identityInformation
 * key, to and from a JSONObject holding the single string proofId. Reading uses the base class
 * getString helper rather than org.json's throwing getter, and its result goes into the model
 * unchecked.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.IdentityInformation;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityInformationConverter extends BaseConverter<IdentityInformation> {

    static final String KEY_PROOF_ID = "proofId";

    IdentityInformationConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, IdentityInformation.class);
    }

    @Nonnull
    @Override
    protected IdentityInformation convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        return new IdentityInformation(getString(jsonObject, KEY_PROOF_ID));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final IdentityInformation model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The write side uses the same key as the read side, so a model written and read again
        // keeps its proofId.
        putString(jsonObject, KEY_PROOF_ID, model.getProofId());
        return jsonObject;
    }
}

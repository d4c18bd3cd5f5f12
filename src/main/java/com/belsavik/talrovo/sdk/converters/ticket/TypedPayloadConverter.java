/*
 * Converts TypedPayload, a barcode payload with its encoding details and drawing flags, to and
 * from JSON under seven keys. Reading uses a no-argument constructor and one setter per key;
 * writing uses one put per key.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.TypedPayload;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One barcode payload of a ticket and how it is encoded and drawn; every field is optional.
 */
public class TypedPayloadConverter extends BaseConverter<TypedPayload> {

    /**
     * Package-private key constants, shared by both directions, so a rename changes the read and
     * the write together.
     */
    static final String KEY_PAYLOAD = "payload";
    static final String KEY_ENCODING_TYPE = "encodingType";
    static final String KEY_ENCODING_FORMAT = "encodingFormat";
    static final String KEY_SYMBOLOGY = "symbology";
    static final String KEY_PRIMARY = "primary";
    static final String KEY_DYNAMIC = "dynamic";
    static final String KEY_NAME = "name";

    TypedPayloadConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TypedPayload.class);
    }

    @Nonnull
    @Override
    protected TypedPayload convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Every field is read through the base class's getString and getBoolean helpers, not
        // org.json's strict getters, which throw JSONException for an absent key. primary and
        // dynamic are the only booleans.
        final TypedPayload typedPayload = new TypedPayload();
        typedPayload.setPayload(getString(jsonObject, KEY_PAYLOAD));
        typedPayload.setEncodingType(getString(jsonObject, KEY_ENCODING_TYPE));
        typedPayload.setEncodingFormat(getString(jsonObject, KEY_ENCODING_FORMAT));
        typedPayload.setSymbology(getString(jsonObject, KEY_SYMBOLOGY));
        typedPayload.setPrimary(getBoolean(jsonObject, KEY_PRIMARY));
        typedPayload.setDynamic(getBoolean(jsonObject, KEY_DYNAMIC));
        typedPayload.setName(getString(jsonObject, KEY_NAME));
        return typedPayload;
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TypedPayload model) throws JSONException {
        // Writes the same seven keys the read side uses, in the same order, with putBoolean for
        // primary and dynamic to match the getBoolean reads.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PAYLOAD, model.getPayload());
        putString(jsonObject, KEY_ENCODING_TYPE, model.getEncodingType());
        putString(jsonObject, KEY_ENCODING_FORMAT, model.getEncodingFormat());
        putString(jsonObject, KEY_SYMBOLOGY, model.getSymbology());
        putBoolean(jsonObject, KEY_PRIMARY, model.isPrimary());
        putBoolean(jsonObject, KEY_DYNAMIC, model.isDynamic());
        putString(jsonObject, KEY_NAME, model.getName());
        return jsonObject;
    }
}

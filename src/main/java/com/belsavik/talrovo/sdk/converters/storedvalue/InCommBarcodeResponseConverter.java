/*
 * Maps an InCommBarcodeResponse, a payload string and an expiration Date, to and from JSON,
 * reading both keys with the throwing org.json getters.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.InCommBarcodeResponse;

import java.util.Date;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both fields are required; the expiration date travels as epoch milliseconds.
 */
public class InCommBarcodeResponseConverter extends BaseConverter<InCommBarcodeResponse> {

    static final String KEY_PAYLOAD = "payload";
    static final String KEY_EXPIRATION_DATE = "expirationDate";

    InCommBarcodeResponseConverter(JsonConverter jsonConverter) {
        super(jsonConverter, InCommBarcodeResponse.class);
    }

    @Nonnull
    @Override
    protected InCommBarcodeResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        return new InCommBarcodeResponse(
                jsonObject.getString(KEY_PAYLOAD),
                new Date(jsonObject.getLong(KEY_EXPIRATION_DATE)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final InCommBarcodeResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PAYLOAD, model.getPayload());
        putDate(jsonObject, KEY_EXPIRATION_DATE, model.getExpirationDate());
        return jsonObject;
    }
}

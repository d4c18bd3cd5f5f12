/*
 * Converts a ValidityPeriod to and from a JSON object holding two long timestamps under fixed
 * keys. Reading and writing use the same two constants.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.ValidityPeriod;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both ends of the period are required.
 */
public class ValidityPeriodConverter extends BaseConverter<ValidityPeriod> {

    static final String KEY_VALID_FROM_TIMESTAMP = "validFromTimestamp";
    static final String KEY_VALID_TO_TIMESTAMP = "validToTimestamp";

    ValidityPeriodConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ValidityPeriod.class);
    }

    @Nonnull
    @Override
    protected ValidityPeriod convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getLong throws JSONException when either key is missing or is not numeric. The two
        // values are not compared here, so a start later than the end passes through as it is.
        return new ValidityPeriod(
                jsonObject.getLong(KEY_VALID_FROM_TIMESTAMP),
                jsonObject.getLong(KEY_VALID_TO_TIMESTAMP));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ValidityPeriod model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // These keys match the read, so a period written here reads back with the same two values.
        putLong(jsonObject, KEY_VALID_FROM_TIMESTAMP, model.getValidFromTimestamp());
        putLong(jsonObject, KEY_VALID_TO_TIMESTAMP, model.getValidToTimestamp());
        return jsonObject;
    }
}

/*
 * Converts TicketFaceMetadata to and from a JSON object with two keys: lastModified, a string
 * handled by the base class's string helpers, and lastChecked, a long.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.brand_data.TicketFaceMetadata;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ticket faces bundle's check times, kept with the brand data; lastChecked is required.
 */
public class TicketFaceMetadataConverter extends BaseConverter<TicketFaceMetadata> {

    static final String KEY_LAST_MODIFIED = "lastModified";
    static final String KEY_LAST_CHECKED = "lastChecked";

    TicketFaceMetadataConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TicketFaceMetadata.class);
    }

    @Nonnull
    @Override
    protected TicketFaceMetadata convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // lastChecked uses org.json's getLong. An absent or non-numeric value throws JSONException
        // and no model is built, while a numeric string such as "1500" still reads as 1500.
        // lastModified goes through the getString helper instead.
        return new TicketFaceMetadata(getString(jsonObject, KEY_LAST_MODIFIED), jsonObject.getLong(KEY_LAST_CHECKED));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketFaceMetadata model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_LAST_MODIFIED, model.getLastModified());
        // Written with putLong, so the getLong on the next read finds a number.
        putLong(jsonObject, KEY_LAST_CHECKED, model.getLastChecked());
        return jsonObject;
    }
}

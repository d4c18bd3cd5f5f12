/*
 * Converts the internal Composite model to and from a JSONObject with fareType, name,
 * productStrapline and size; TicketConverter reads this model from a ticket's composite key. Every
 * value goes through the base class get and put helpers, and the write side puts back exactly the
 * keys the read side takes.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.Composite;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class CompositeConverter extends BaseConverter<Composite> {

    static final String KEY_FARE_TYPE = "fareType";
    static final String KEY_NAME = "name";
    static final String KEY_PRODUCT_STRAPLINE = "productStrapline";
    static final String KEY_SIZE = "size";

    CompositeConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, Composite.class);
    }

    @Nonnull
    @Override
    protected Composite convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The three strings sit side by side in the Composite constructor with one type, so
        // swapping two of them would still compile and mix up the fields.
        return new Composite(
                getString(jsonObject, KEY_FARE_TYPE),
                getString(jsonObject, KEY_NAME),
                getString(jsonObject, KEY_PRODUCT_STRAPLINE),
                getInteger(jsonObject, KEY_SIZE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Composite model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_FARE_TYPE, model.getFareType());
        putString(jsonObject, KEY_NAME, model.getName());
        putString(jsonObject, KEY_PRODUCT_STRAPLINE, model.getProductStrapline());
        putInteger(jsonObject, KEY_SIZE, model.getSize());
        return jsonObject;
    }
}

package com.belsavik.talrovo.sdk.converters;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts any model the SDK keeps or sends to and from JSON, through the converter set for the
 * model's class. A model with no converter fails like malformed JSON, with a JSONException.
 */
public class JsonConverter {

    @Nonnull private final JsonConverters jsonConverters;

    JsonConverter(@Nonnull final JsonConverters jsonConverters) {
        this.jsonConverters = jsonConverters;
    }

    @Nonnull
    public <T> T convert(@Nonnull final String jsonString, @Nonnull final Class<T> modelClass) throws JSONException {
        // A missing converter and malformed JSON both surface as JSONException, so callers handle
        // them alike.
        return jsonConverters.getConverter(modelClass).convert(jsonString);
    }

    @Nonnull
    public <T> String convert(@Nonnull final T model) throws JSONException {
        return convertModelToJSONObject(model).toString();
    }

    @Nonnull
    public <T> T convertJSONObjectToModel(@Nonnull final JSONObject jsonObject,
                                          @Nonnull final Class<T> modelClass) throws JSONException {
        return jsonConverters.getConverter(modelClass).convertJSONObjectToModel(jsonObject);
    }

    @Nonnull
    @SuppressWarnings("unchecked")
    public <T> JSONObject convertModelToJSONObject(@Nonnull final T model) throws JSONException {
        // The lookup uses the exact runtime class. A subclass without its own converter fails,
        // even when its parent class has one.
        return jsonConverters.getConverter((Class<T>) model.getClass()).convertModelToJSONObject(model);
    }
}

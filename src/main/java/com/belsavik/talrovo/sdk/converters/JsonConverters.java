/*
 * Keeps a lookup from model class to converter: setConverters fills it from a list, and
 * getConverter serves every JsonConverter call.
 */
package com.belsavik.talrovo.sdk.converters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * The converters of every model, by the model's class.
 */
class JsonConverters {

    private final Map<Class<?>, BaseConverter<?>> converters = new HashMap<>();

    /**
     * This replaces the whole set, because earlier entries are cleared first. When two converters
     * report the same model class, the later one in the list wins.
     */
    void setConverters(@Nonnull final List<BaseConverter<?>> converterList) {
        converters.clear();
        for (BaseConverter<?> converter : converterList) {
            converters.put(converter.getModelClass(), converter);
        }
    }

    /**
     * @throws JSONException when no converter is set for the class
     */
    @Nonnull
    @SuppressWarnings("unchecked")
    <T> BaseConverter<T> getConverter(@Nonnull final Class<T> modelClass) throws JSONException {
        // The lookup matches the exact class. JsonConverter passes model.getClass(), so a subclass
        // of a registered model finds no converter and gets a JSONException.
        final BaseConverter<T> converter = (BaseConverter<T>) converters.get(modelClass);
        if (converter == null) {
            throw new JSONException("No JSON converter for " + modelClass.getName());
        }
        return converter;
    }
}

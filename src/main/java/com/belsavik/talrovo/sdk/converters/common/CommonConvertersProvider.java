/*
 * Builds the converter list for the shared Money and TextBlock models, each given the
 * JsonConverter held since construction.
 */
package com.belsavik.talrovo.sdk.converters.common;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of the models every area uses: money and text blocks.
 */
public class CommonConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public CommonConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Each call returns a new list holding two new converter instances, MoneyConverter first, then
     * TextBlockConverter.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new MoneyConverter(jsonConverter));
        converters.add(new TextBlockConverter(jsonConverter));
        return converters;
    }
}

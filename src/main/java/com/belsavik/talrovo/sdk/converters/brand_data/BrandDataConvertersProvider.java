/*
 * Builds the converters for brand data: stations, lines and the combined stations response. Each
 * receives the JsonConverter given to this provider, and each call to provide() returns a new
 * list.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

public class BrandDataConvertersProvider {
    private final JsonConverter jsonConverter;

    public BrandDataConvertersProvider(final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * The list holds both the element converters and the response converter whose arrays contain
     * those element types.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new StationInternalConverter(jsonConverter));
        converters.add(new LineConverter(jsonConverter));
        converters.add(new StationsResponseConverter(jsonConverter));
        return converters;
    }
}

/*
 * Supplies the converter list for the geolocation area: a single GeolocationDataConverter built on
 * the JsonConverter given at construction.
 */
package com.belsavik.talrovo.sdk.converters.geolocation;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converter of the device's location, sent with purchases and kept with ticket activations.
 */
public class GeolocationConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public GeolocationConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Each call builds a new one-element list holding a new converter instance.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new GeolocationDataConverter(jsonConverter));
        return converters;
    }
}

package com.belsavik.talrovo.sdk.helpers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Unmodifiable copies of maps, in the order of the map copied.
 */
public class ImmutableMaps {

    @Nonnull
    public static <K, V> Map<K, V> copyOf(@Nonnull final Map<K, V> map) {
        // LinkedHashMap keeps the source's iteration order; keys and values are shared, not
        // copied.
        return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }
}

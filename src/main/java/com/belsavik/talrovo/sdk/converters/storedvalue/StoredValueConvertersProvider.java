/*
 * Builds the list of stored value converters, each given the single JsonConverter passed at
 * construction. Every provide call makes a fresh list of seven new converter instances, so a
 * caller may change the returned list without affecting later calls.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of stored value: balances, top-ups and InComm barcodes. Top-ups' card payments go
 * through the purchase converters.
 */
public class StoredValueConvertersProvider {

    /**
     * Handed unchanged to every converter this provider creates, so all of them share one
     * JsonConverter.
     */
    @Nonnull
    private final JsonConverter jsonConverter;

    public StoredValueConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    public List<BaseConverter<?>> provide() {
        // A new ArrayList on each call; nothing is cached between calls.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new StoredValuePotsConverter(jsonConverter));
        converters.add(new StoredValueInfoConverter(jsonConverter));
        converters.add(new PaymentReferenceConverter(jsonConverter));
        converters.add(new TopUpStoredValueRequestConverter(jsonConverter));
        converters.add(new TopUpStoredValueResponseConverter(jsonConverter));
        converters.add(new InCommBarcodeRequestConverter(jsonConverter));
        converters.add(new InCommBarcodeResponseConverter(jsonConverter));
        return converters;
    }
}

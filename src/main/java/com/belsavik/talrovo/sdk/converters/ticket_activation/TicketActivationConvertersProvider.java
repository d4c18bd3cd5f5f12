/*
 * Builds the converters for the ticket activation models. Each converter is given the single
 * JsonConverter passed to the constructor.
 */
package com.belsavik.talrovo.sdk.converters.ticket_activation;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The converters of what is kept about a ticket's activations until they are synced.
 */
public class TicketActivationConvertersProvider {
    private final JsonConverter jsonConverter;

    public TicketActivationConvertersProvider(final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Each call makes new converter instances in a new list, in the order record, record list,
     * extra info. A caller may change the returned list without affecting later calls.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new TicketActivationRecordConverter(jsonConverter));
        converters.add(new TicketActivationRecordListConverter(jsonConverter));
        converters.add(new TicketActivationExtraInfoConverter(jsonConverter));
        return converters;
    }
}

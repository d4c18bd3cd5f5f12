package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of the broker's envelope (headers, errors, the request and the reply that carry
 * nothing else) and of the ETA error body.
 */
public class NetworkConvertersProvider {

    @Nonnull
    private final JsonConverter jsonConverter;

    public NetworkConvertersProvider(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    /**
     * Each call builds a new list of new converters. The header and error converters belong here
     * because the broker request and response bases read those parts as RequestHeader,
     * ResponseHeader and BrokerError.
     */
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new RequestHeaderConverter(jsonConverter));
        converters.add(new ResponseHeaderConverter(jsonConverter));
        converters.add(new BrokerErrorConverter(jsonConverter));
        converters.add(new EmptyBrokerResponseConverter(jsonConverter));
        converters.add(new PlainBrokerRequestConverter(jsonConverter));
        converters.add(new ApiErrorConverter(jsonConverter));
        return converters;
    }
}

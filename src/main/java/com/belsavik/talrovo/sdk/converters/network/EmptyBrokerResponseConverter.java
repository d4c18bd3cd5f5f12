/*
 * Reads and writes a broker reply that has no fields of its own; BrokerResponseConverter handles
 * its header and error list.
 */
package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.EmptyBrokerResponse;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class EmptyBrokerResponseConverter extends BrokerResponseConverter<EmptyBrokerResponse> {

    EmptyBrokerResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, EmptyBrokerResponse.class);
    }

    @Nonnull
    @Override
    protected EmptyBrokerResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) {
        // Ignores the JSON entirely. The base class then sets the header and error list on this
        // new model.
        return new EmptyBrokerResponse();
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final EmptyBrokerResponse model) {
        // Returns an empty object, which the base class then fills with the header and error list.
        return new JSONObject();
    }
}

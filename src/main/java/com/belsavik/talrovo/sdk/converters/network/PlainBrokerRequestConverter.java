package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nonnull;

import org.json.JSONObject;

/**
 * A request that carries only its header, for the calls whose session says it all (logout, the
 * account's entitlements, the product restrictions).
 */
public class PlainBrokerRequestConverter extends BrokerRequestConverter<BrokerRequest> {

    PlainBrokerRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, BrokerRequest.class);
    }

    /**
     * Any fields besides "header" are ignored on read. On write the body is empty, so the JSON
     * holds only the header that the base class adds.
     */
    @Nonnull
    @Override
    protected BrokerRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) {
        return new BrokerRequest();
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final BrokerRequest model) {
        return new JSONObject();
    }
}

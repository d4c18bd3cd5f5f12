/*
 * Converts a TokensRequest to and from the body of a broker request. The body is an array of token
 * type names. BrokerRequestConverter calls convertBodyToModel and convertModelToBody for the body.
 */
package com.belsavik.talrovo.sdk.converters.token;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class TokensRequestConverter extends BrokerRequestConverter<TokensRequest> {

    static final String KEY_TOKEN_TYPES = "tokenTypes";

    TokensRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TokensRequest.class);
    }

    /**
     * The token types are required.
     */
    @Nonnull
    @Override
    protected TokensRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The elements are read as Strings. A null result from getJSONArray becomes a
        // JSONException on the next line.
        final List<String> tokenTypes = getJSONArray(jsonObject, KEY_TOKEN_TYPES, String.class);
        if (tokenTypes == null) {
            throw new JSONException("No " + KEY_TOKEN_TYPES);
        }
        return new TokensRequest(tokenTypes);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final TokensRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The types are written under the same key that convertBodyToModel reads, so a request
        // survives a round trip.
        putJSONArray(jsonObject, KEY_TOKEN_TYPES, model.getTokenTypes());
        return jsonObject;
    }
}

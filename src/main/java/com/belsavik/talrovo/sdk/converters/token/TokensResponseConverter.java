/*
 * Converts a TokensResponse to and from the body of a broker response. The body holds an object
 * that maps each token type to its token. BrokerResponseConverter calls convertBodyToModel and
 * convertModelToBody for the body.
 */
package com.belsavik.talrovo.sdk.converters.token;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.token.TokensResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "tokens" is an object from token type to token; a reply without it has none.
 */
public class TokensResponseConverter extends BrokerResponseConverter<TokensResponse> {

    static final String KEY_TOKENS = "tokens";

    TokensResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, TokensResponse.class);
    }

    @Nonnull
    @Override
    protected TokensResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final Map<String, String> tokens = new HashMap<>();
        // optJSONObject gives null both for a missing key and for a value that is not an object.
        // Both cases leave the map empty rather than failing.
        final JSONObject tokensJson = jsonObject.optJSONObject(KEY_TOKENS);
        if (tokensJson != null) {
            for (final Iterator<String> types = tokensJson.keys(); types.hasNext(); ) {
                final String type = types.next();
                // A JSON object cannot repeat a key, so each type appears at most once in the map.
                tokens.put(type, tokensJson.getString(type));
            }
        }
        return new TokensResponse(tokens);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final TokensResponse model) throws JSONException {
        // The tokens key is always written. An empty map becomes {}, which reads back as an empty
        // map.
        return new JSONObject().put(KEY_TOKENS, new JSONObject(model.getTokens()));
    }
}

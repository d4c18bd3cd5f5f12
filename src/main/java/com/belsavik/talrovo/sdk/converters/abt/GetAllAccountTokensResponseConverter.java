/*
 * Maps a GetAllAccountTokensResponse to and from JSON. The response holds one nested primary
 * tap-and-ride token object and a "tokens" array. Both the nested object and each array element
 * are typed as AccountTokenInternal, and the base helpers receive that class. The provider that
 * creates this converter also registers AccountTokenInternalConverter. Writing uses the same two
 * keys as reading.
 */
package com.belsavik.talrovo.sdk.converters.abt;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.abt.AccountTokenInternal;
import com.belsavik.talrovo.sdk.internal.models.abt.GetAllAccountTokensResponse;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllAccountTokensResponseConverter extends BaseConverter<GetAllAccountTokensResponse> {
    private static final String KEY_PRIMARY_TAP_AND_RIDE_TOKEN = "primaryTapAndRideToken";
    private static final String KEY_TOKENS = "tokens";

    GetAllAccountTokensResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, GetAllAccountTokensResponse.class);
    }

    @Nonnull
    @Override
    protected GetAllAccountTokensResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The primary token is a separate nested object under its own key. It is not picked out of
        // the tokens array, so both are carried independently.
        final AccountTokenInternal primaryAccountToken = getJSONObject(
                jsonObject,
                KEY_PRIMARY_TAP_AND_RIDE_TOKEN,
                AccountTokenInternal.class
        );
        // The element class tells the base helper which model type each array entry becomes.
        final List<AccountTokenInternal> tokens = getJSONArray(
                jsonObject,
                KEY_TOKENS,
                AccountTokenInternal.class
        );
        return new GetAllAccountTokensResponse(
                primaryAccountToken,
                tokens
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final GetAllAccountTokensResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Writes the nested object and the array under the keys read above, so a response written
        // here can be read back by convertJSONObjectToModel.
        putJSONObject(jsonObject, KEY_PRIMARY_TAP_AND_RIDE_TOKEN, model.getPrimaryTapAndRideToken());
        putJSONArray(jsonObject, KEY_TOKENS, model.getTokens());
        return jsonObject;
    }
}

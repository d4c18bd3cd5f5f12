/*
 * Converts BrokerError to and from a JSON object with a string "domain", an integer "code" and a
 * "description" string.
 */
package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerError;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Domain and code are required, since an error without them can't be told apart; the description
 * is optional.
 */
public class BrokerErrorConverter extends BaseConverter<BrokerError> {

    static final String KEY_DOMAIN = "domain";
    static final String KEY_CODE = "code";
    static final String KEY_DESCRIPTION = "description";

    BrokerErrorConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, BrokerError.class);
    }

    @Nonnull
    @Override
    protected BrokerError convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Domain and code use JSONObject.getString and getInt, which throw JSONException when the
        // key is missing; a code that can't be read as a number also throws. The description goes
        // through the base getString helper instead.
        return new BrokerError(
                jsonObject.getString(KEY_DOMAIN),
                jsonObject.getInt(KEY_CODE),
                getString(jsonObject, KEY_DESCRIPTION));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final BrokerError model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_DOMAIN, model.getDomain());
        // The code goes back out through putInteger, the counterpart of the getInt used on read.
        putInteger(jsonObject, KEY_CODE, model.getCode());
        putString(jsonObject, KEY_DESCRIPTION, model.getDescription());
        return jsonObject;
    }
}

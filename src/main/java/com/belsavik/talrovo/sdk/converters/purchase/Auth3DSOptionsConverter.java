/*
 * Converts Auth3DSOptions, a list of accepted version strings under "acceptedVersions", to and
 * from JSON.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth3DSOptionsConverter extends BaseConverter<Auth3DSOptions> {

    static final String KEY_ACCEPTED_VERSIONS = "acceptedVersions";

    Auth3DSOptionsConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Auth3DSOptions.class);
    }

    @Nonnull
    @Override
    protected Auth3DSOptions convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Reads the array as a list of strings through the base class helper, with String as the
        // element class.
        final List<String> versions = getJSONArray(jsonObject, KEY_ACCEPTED_VERSIONS, String.class);
        // A null from getJSONArray is replaced by an empty list, so the model never receives null
        // from this reader, even when the key is missing.
        return new Auth3DSOptions(versions == null ? Collections.<String>emptyList() : versions);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Auth3DSOptions model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Writes the model's list back under the same key it is read from.
        putJSONArray(jsonObject, KEY_ACCEPTED_VERSIONS, model.getAcceptedVersions());
        return jsonObject;
    }
}

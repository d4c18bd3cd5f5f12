package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.ApiError;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error code is required: a conflict body without one fails to read, and the use cases then
 * report it as an unexpected error.
 */
public class ApiErrorConverter extends BaseConverter<ApiError> {

    static final String KEY_ERROR_CODE = "errorCode";

    ApiErrorConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ApiError.class);
    }

    @Nonnull
    @Override
    protected ApiError convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // JSONObject.getString throws on a missing key. That JSONException is what makes a body
        // without an error code fail to read.
        return new ApiError(jsonObject.getString(KEY_ERROR_CODE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ApiError model) throws JSONException {
        // Written under the same key, so a written ApiError reads back.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_ERROR_CODE, model.getErrorCode());
        return jsonObject;
    }
}

package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerError;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;
import com.belsavik.talrovo.sdk.internal.models.network.ResponseHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the converters of broker replies: the reply's own fields, its "header" and its
 * "errorList" share one JSON object. Header and errors are optional, so a reply that failed
 * before the broker wrote them still reads.
 */
public abstract class BrokerResponseConverter<T extends BrokerResponse> extends BaseConverter<T> {

    public static final String KEY_HEADER = "header";
    public static final String KEY_ERROR_LIST = "errorList";

    protected BrokerResponseConverter(@Nonnull final JsonConverter jsonConverter, @Nonnull final Class<T> modelClass) {
        super(jsonConverter, modelClass);
    }

    /**
     * Final, so every reply reads header and errorList alike. The subclass builds the model from
     * the body, and both are set on it afterwards.
     */
    @Nonnull
    @Override
    protected final T convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final T model = convertBodyToModel(jsonObject);
        model.setHeader(getJSONObject(jsonObject, KEY_HEADER, ResponseHeader.class));
        // Each element of the list is read as a BrokerError.
        model.setErrorList(getJSONArray(jsonObject, KEY_ERROR_LIST, BrokerError.class));
        return model;
    }

    @Nonnull
    @Override
    protected final JSONObject convertModelToJSONObject(@Nonnull final T model) throws JSONException {
        // Header and errorList go into the subclass's body object last and replace any body field
        // of the same name. Subclasses must keep clear of "header" and "errorList".
        final JSONObject jsonObject = convertModelToBody(model);
        putJSONObject(jsonObject, KEY_HEADER, model.getHeader());
        putJSONArray(jsonObject, KEY_ERROR_LIST, model.getErrorList());
        return jsonObject;
    }

    /**
     * Reads the reply's own fields; header and errors are read after.
     */
    @Nonnull
    protected abstract T convertBodyToModel(@Nonnull JSONObject jsonObject) throws JSONException;

    @Nonnull
    protected abstract JSONObject convertModelToBody(@Nonnull T model) throws JSONException;
}

package com.belsavik.talrovo.sdk.converters.network;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;
import com.belsavik.talrovo.sdk.internal.models.network.RequestHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the converters of broker requests: the request's own fields and its "header" share one
 * JSON object, as in a raw request that BrokerHttpUseCase sends.
 */
public abstract class BrokerRequestConverter<T extends BrokerRequest> extends BaseConverter<T> {

    public static final String KEY_HEADER = "header";

    protected BrokerRequestConverter(@Nonnull final JsonConverter jsonConverter, @Nonnull final Class<T> modelClass) {
        super(jsonConverter, modelClass);
    }

    /**
     * Final, so every request reads its header the same way. The subclass builds the model from
     * the body first, and the header is set on that model afterwards.
     */
    @Nonnull
    @Override
    protected final T convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final T model = convertBodyToModel(jsonObject);
        model.setHeader(getJSONObject(jsonObject, KEY_HEADER, RequestHeader.class));
        return model;
    }

    @Nonnull
    @Override
    protected final JSONObject convertModelToJSONObject(@Nonnull final T model) throws JSONException {
        // The header is added last to the subclass's body object. A body field named "header"
        // would be replaced by it, so subclasses must not use that key.
        final JSONObject jsonObject = convertModelToBody(model);
        putJSONObject(jsonObject, KEY_HEADER, model.getHeader());
        return jsonObject;
    }

    /**
     * Reads the request's own fields; the header is read after.
     */
    @Nonnull
    protected abstract T convertBodyToModel(@Nonnull JSONObject jsonObject) throws JSONException;

    @Nonnull
    protected abstract JSONObject convertModelToBody(@Nonnull T model) throws JSONException;
}

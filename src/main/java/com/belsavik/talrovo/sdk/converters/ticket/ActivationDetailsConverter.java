/*
 * Maps an ActivationDetails to and from JSON: two activation counts, three timestamps, an
 * implicit-activation flag, a TextBlock disclaimer, a duration and a usage period string. Reading
 * sets two defaults in this code: getInteger with a default of 0 for the count and optBoolean with
 * false for the flag. The other members go through the BaseConverter helpers without a default.
 * Writing puts every member back through the matching put helper.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.models.common.TextBlock;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ticket never activated may come without a count: it reads as none used.
 */
public class ActivationDetailsConverter extends BaseConverter<ActivationDetails> {

    static final String KEY_ACTIVATIONS = "activations";
    static final String KEY_MAX_ACTIVATIONS = "maxActivations";
    static final String KEY_ACTIVATION_START_TIMESTAMP = "activationStartTimestamp";
    static final String KEY_ACTIVATION_END_TIMESTAMP = "activationEndTimestamp";
    static final String KEY_FIRST_ACTIVATION_TIMESTAMP = "firstActivationTimestamp";
    static final String KEY_IMPLICIT_ACTIVATION = "implicitActivation";
    static final String KEY_ACTIVATION_DISCLAIMER = "activationDisclaimer";
    static final String KEY_ACTIVATION_DURATION = "activationDuration";
    static final String KEY_USAGE_PERIOD = "usagePeriod";

    /**
     * Package-private; the class handed to BaseConverter binds this converter to
     * ActivationDetails.
     */
    ActivationDetailsConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ActivationDetails.class);
    }

    @Nonnull
    @Override
    protected ActivationDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Constructor order: activations, max activations, then the start, end and
        // first-activation timestamps, the implicit flag, the disclaimer, the duration and the
        // usage period. The three timestamps are adjacent getLong values, so a swap among them
        // compiles and shifts the activation window.
        return new ActivationDetails(
                getInteger(jsonObject, KEY_ACTIVATIONS, 0),
                getInteger(jsonObject, KEY_MAX_ACTIVATIONS),
                getLong(jsonObject, KEY_ACTIVATION_START_TIMESTAMP),
                getLong(jsonObject, KEY_ACTIVATION_END_TIMESTAMP),
                getLong(jsonObject, KEY_FIRST_ACTIVATION_TIMESTAMP),
                jsonObject.optBoolean(KEY_IMPLICIT_ACTIVATION, false),
                getJSONObject(jsonObject, KEY_ACTIVATION_DISCLAIMER, TextBlock.class),
                getLong(jsonObject, KEY_ACTIVATION_DURATION),
                getString(jsonObject, KEY_USAGE_PERIOD));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ActivationDetails model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_ACTIVATIONS, model.getActivations());
        putInteger(jsonObject, KEY_MAX_ACTIVATIONS, model.getMaxActivations());
        putLong(jsonObject, KEY_ACTIVATION_START_TIMESTAMP, model.getActivationStartTimestamp());
        putLong(jsonObject, KEY_ACTIVATION_END_TIMESTAMP, model.getActivationEndTimestamp());
        putLong(jsonObject, KEY_FIRST_ACTIVATION_TIMESTAMP, model.getFirstActivationTimestamp());
        // Writing reads the flag through isImplicitActivation, the boolean getter that pairs with
        // the optBoolean read above.
        putBoolean(jsonObject, KEY_IMPLICIT_ACTIVATION, model.isImplicitActivation());
        putJSONObject(jsonObject, KEY_ACTIVATION_DISCLAIMER, model.getActivationDisclaimer());
        putLong(jsonObject, KEY_ACTIVATION_DURATION, model.getActivationDuration());
        putString(jsonObject, KEY_USAGE_PERIOD, model.getUsagePeriod());
        return jsonObject;
    }
}

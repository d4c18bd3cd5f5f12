/*
 * Converts an ActivationSummary to and from a JSONObject with eight keys. Reading passes the
 * values to the ActivationSummary constructor in its argument order, and writing puts the same
 * eight keys back through the base class put helpers, so the two methods must change together.
 * Only activationsUsed is read with org.json's throwing getInt. The implicit-activation flag uses
 * optBoolean with false, and the disclaimer is a nested TextBlock handled by getJSONObject and
 * putJSONObject.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.ticket.ActivationSummary;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the keys the Cordova plug-in gives the same model, so a ticket face reads the details the
 * same way from either.
 */
public class ActivationSummaryConverter extends BaseConverter<ActivationSummary> {

    static final String KEY_ACTIVATIONS_USED = "activationsUsed";
    static final String KEY_MAX_ACTIVATIONS = "maxActivations";
    static final String KEY_ACTIVATION_DURATION = "activationDuration";
    static final String KEY_IS_ELIGIBLE_FOR_IMPLICIT_ACTIVATION = "isEligibleForImplicitActivation";
    static final String KEY_FIRST_ACTIVATED = "firstActivated";
    static final String KEY_ACTIVATION_START = "activationStart";
    static final String KEY_ACTIVATION_END = "activationEnd";
    static final String KEY_DISCLAIMER = "disclaimer";

    ActivationSummaryConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ActivationSummary.class);
    }

    @Nonnull
    @Override
    protected ActivationSummary convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // If activationsUsed is absent or not numeric, getInt throws JSONException and the whole
        // read fails; an absent isEligibleForImplicitActivation reads as false instead.
        return new ActivationSummary(
                jsonObject.getInt(KEY_ACTIVATIONS_USED),
                getInteger(jsonObject, KEY_MAX_ACTIVATIONS),
                getLong(jsonObject, KEY_ACTIVATION_DURATION),
                jsonObject.optBoolean(KEY_IS_ELIGIBLE_FOR_IMPLICIT_ACTIVATION, false),
                getDate(jsonObject, KEY_FIRST_ACTIVATED),
                getDate(jsonObject, KEY_ACTIVATION_START),
                getDate(jsonObject, KEY_ACTIVATION_END),
                getJSONObject(jsonObject, KEY_DISCLAIMER, TextBlock.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ActivationSummary model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_ACTIVATIONS_USED, model.getActivationsUsed());
        putInteger(jsonObject, KEY_MAX_ACTIVATIONS, model.getMaxActivations());
        putLong(jsonObject, KEY_ACTIVATION_DURATION, model.getActivationDuration());
        putBoolean(jsonObject, KEY_IS_ELIGIBLE_FOR_IMPLICIT_ACTIVATION, model.isEligibleForImplicitActivation());
        // The three times use the getDate and putDate pair, so whatever form those helpers give a
        // date is the form stored here.
        putDate(jsonObject, KEY_FIRST_ACTIVATED, model.getFirstActivated());
        putDate(jsonObject, KEY_ACTIVATION_START, model.getActivationStart());
        putDate(jsonObject, KEY_ACTIVATION_END, model.getActivationEnd());
        // The getter is named getActivationDisclaimer, but the key is disclaimer, which matches
        // the read side.
        putJSONObject(jsonObject, KEY_DISCLAIMER, model.getActivationDisclaimer());
        return jsonObject;
    }
}

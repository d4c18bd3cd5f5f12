/*
 * Maps additional account information, two integers and a device-name string, to and from a flat
 * JSON object. It extends BaseConverter rather than a broker request or response converter, so it
 * implements convertJSONObjectToModel and convertModelToJSONObject instead of the body methods.
 * The constructor hands the base class the AdditionalInfo class.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.AdditionalInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is optional.
 */
public class AdditionalInfoConverter extends BaseConverter<AdditionalInfo> {

    static final String KEY_REMAINING_CHANGES = "remainingChanges";
    static final String KEY_ASSIGNED_DEVICE_NAME = "assignedDeviceName";
    static final String KEY_NEXT_CHANGE_AVAILABLE_IN_DAYS = "nextChangeAvailableInDays";

    AdditionalInfoConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AdditionalInfo.class);
    }

    @Nonnull
    @Override
    protected AdditionalInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Each key keeps one type in both directions: the two counts are read with getInteger and
        // written with putInteger, and the name is read with getString and written with putString.
        // None of the three reads uses a throwing org.json getter.
        return new AdditionalInfo(
                getInteger(jsonObject, KEY_REMAINING_CHANGES),
                getString(jsonObject, KEY_ASSIGNED_DEVICE_NAME),
                getInteger(jsonObject, KEY_NEXT_CHANGE_AVAILABLE_IN_DAYS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AdditionalInfo model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_REMAINING_CHANGES, model.getRemainingChanges());
        putString(jsonObject, KEY_ASSIGNED_DEVICE_NAME, model.getAssignedDeviceName());
        putInteger(jsonObject, KEY_NEXT_CHANGE_AVAILABLE_IN_DAYS, model.getNextChangeAvailableInDays());
        return jsonObject;
    }
}

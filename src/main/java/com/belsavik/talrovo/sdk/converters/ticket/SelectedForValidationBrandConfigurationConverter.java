/*
 * Converts SelectedForValidationBrandConfiguration (a colour string, an unsynced-activation flag
 * and a recent activation duration) to and from a three-key JSONObject. All three values are read
 * and written through the base class helpers. The flag uses getBoolean rather than the
 * optBoolean-with-false reads that TicketConverter and BarcodeSummaryConverter use, so it takes
 * whatever that helper yields for an absent key.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.SelectedForValidationBrandConfiguration;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedForValidationBrandConfigurationConverter
        extends BaseConverter<SelectedForValidationBrandConfiguration> {

    static final String KEY_COLOR = "color";
    static final String KEY_UNSYNCED_ACTIVATION_ENABLED = "unsyncedActivationEnabled";
    /**
     * The duration is read with getLong and written with putLong with no unit conversion, so it
     * stays in seconds both ways.
     */
    static final String KEY_RECENT_ACTIVATION_DURATION_IN_SECONDS = "recentActivationDurationInSeconds";

    SelectedForValidationBrandConfigurationConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, SelectedForValidationBrandConfiguration.class);
    }

    @Nonnull
    @Override
    protected SelectedForValidationBrandConfiguration convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        return new SelectedForValidationBrandConfiguration(
                getString(jsonObject, KEY_COLOR),
                getBoolean(jsonObject, KEY_UNSYNCED_ACTIVATION_ENABLED),
                getLong(jsonObject, KEY_RECENT_ACTIVATION_DURATION_IN_SECONDS));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final SelectedForValidationBrandConfiguration model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_COLOR, model.getColor());
        // The flag's getter is getUnsyncedActivationEnabled, paired with the getBoolean read under
        // the same key.
        putBoolean(jsonObject, KEY_UNSYNCED_ACTIVATION_ENABLED, model.getUnsyncedActivationEnabled());
        putLong(jsonObject, KEY_RECENT_ACTIVATION_DURATION_IN_SECONDS, model.getRecentActivationDurationInSeconds());
        return jsonObject;
    }
}

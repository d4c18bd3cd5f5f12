/*
 * Converts the ticket faces bundle's brand configuration between a JSON object and
 * UniversalTicketBrandConfiguration. The read and the write go key by key through the same
 * constants. Scalar fields use BaseConverter's typed get and put helpers. The two string-keyed
 * maps use this class's own getMap and putMap. The nested selected-for-validation configuration is
 * passed to getJSONObject and putJSONObject together with its model class.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.SelectedForValidationBrandConfiguration;
import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketBrandConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration file of the ticket faces bundle. Every key is optional; the two maps are JSON
 * objects, ticket face heights by segment key and secondary barcode names by barcode name.
 */
public class UniversalTicketBrandConfigurationConverter extends BaseConverter<UniversalTicketBrandConfiguration> {

    /**
     * The read and the write share these constants, so renaming one changes the stored JSON, and
     * data written under the old name is no longer read into the model.
     */
    static final String KEY_DEFAULT_LAYOUT_PRESET = "defaultLayoutPreset";
    static final String KEY_TICKET_FACE_HEIGHTS = "ticketFaceHeights";
    static final String KEY_PRODUCT_NAME_BACKGROUND_COLOUR = "productNameBackgroundColour";
    static final String KEY_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR = "recentActivationIndicatorBackgroundColour";
    static final String KEY_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS = "recentActivationIndicatorDurationInSeconds";
    static final String KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT = "visualValidationDateTimeFormat";
    static final String KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT_LINE_1 = "visualValidationDateTimeFormatLine1";
    static final String KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT_LINE_2 = "visualValidationDateTimeFormatLine2";
    static final String KEY_SECONDARY_BARCODE_NAMES = "secondaryBarcodeNames";
    static final String KEY_ACTIVATE_TICKET_BUTTON_BACKGROUND_COLOUR = "activateTicketButtonBackgroundColour";
    static final String KEY_ACTIVATE_TICKET_BUTTON_CORNER_RADIUS = "activateTicketButtonCornerRadius";
    static final String KEY_FULL_SCREEN_BACKGROUND_COLOUR = "fullScreenBackgroundColour";
    static final String KEY_NAVIGATION_BUTTONS_TINT_COLOUR = "navigationButtonsTintColour";
    static final String KEY_DISMISS_BUTTON_TINT_COLOUR = "dismissButtonTintColour";
    static final String KEY_HIDE_TICKET_PRICE = "hideTicketPrice";
    static final String KEY_SELECTED_FOR_VALIDATION_CONFIG = "selectedForValidationConfig";

    UniversalTicketBrandConfigurationConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, UniversalTicketBrandConfiguration.class);
    }

    @Nonnull
    @Override
    protected UniversalTicketBrandConfiguration convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The arguments must follow the order of the model constructor's parameters. Most of them
        // are Strings, so swapping two colour keys would still compile and silently mix up the
        // colours.
        return new UniversalTicketBrandConfiguration(
                getString(jsonObject, KEY_DEFAULT_LAYOUT_PRESET),
                getMap(jsonObject, KEY_TICKET_FACE_HEIGHTS, Integer.class),
                getString(jsonObject, KEY_PRODUCT_NAME_BACKGROUND_COLOUR),
                getString(jsonObject, KEY_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR),
                getLong(jsonObject, KEY_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS),
                getString(jsonObject, KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT),
                getString(jsonObject, KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT_LINE_1),
                getString(jsonObject, KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT_LINE_2),
                getMap(jsonObject, KEY_SECONDARY_BARCODE_NAMES, String.class),
                getString(jsonObject, KEY_ACTIVATE_TICKET_BUTTON_BACKGROUND_COLOUR),
                getDouble(jsonObject, KEY_ACTIVATE_TICKET_BUTTON_CORNER_RADIUS),
                getString(jsonObject, KEY_FULL_SCREEN_BACKGROUND_COLOUR),
                getString(jsonObject, KEY_NAVIGATION_BUTTONS_TINT_COLOUR),
                getString(jsonObject, KEY_DISMISS_BUTTON_TINT_COLOUR),
                getBoolean(jsonObject, KEY_HIDE_TICKET_PRICE),
                getJSONObject(jsonObject, KEY_SELECTED_FOR_VALIDATION_CONFIG, SelectedForValidationBrandConfiguration.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final UniversalTicketBrandConfiguration model) throws JSONException {
        // The writes mirror the reads key for key. A key added to only one of the two methods
        // would not survive a round trip.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_DEFAULT_LAYOUT_PRESET, model.getDefaultLayoutPreset());
        putMap(jsonObject, KEY_TICKET_FACE_HEIGHTS, model.getTicketFaceHeights());
        putString(jsonObject, KEY_PRODUCT_NAME_BACKGROUND_COLOUR, model.getProductNameBackgroundColour());
        putString(jsonObject, KEY_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR, model.getRecentActivationIndicatorBackgroundColour());
        putLong(jsonObject, KEY_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS, model.getRecentActivationIndicatorDurationInSeconds());
        putString(jsonObject, KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT, model.getVisualValidationDateTimeFormat());
        putString(jsonObject, KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT_LINE_1, model.getVisualValidationDateTimeFormatLine1());
        putString(jsonObject, KEY_VISUAL_VALIDATION_DATE_TIME_FORMAT_LINE_2, model.getVisualValidationDateTimeFormatLine2());
        putMap(jsonObject, KEY_SECONDARY_BARCODE_NAMES, model.getSecondaryBarcodeNames());
        putString(jsonObject, KEY_ACTIVATE_TICKET_BUTTON_BACKGROUND_COLOUR, model.getActivateTicketButtonBackgroundColour());
        putDouble(jsonObject, KEY_ACTIVATE_TICKET_BUTTON_CORNER_RADIUS, model.getActivateTicketButtonCornerRadius());
        putString(jsonObject, KEY_FULL_SCREEN_BACKGROUND_COLOUR, model.getFullScreenBackgroundColour());
        putString(jsonObject, KEY_NAVIGATION_BUTTONS_TINT_COLOUR, model.getNavigationButtonsTintColour());
        putString(jsonObject, KEY_DISMISS_BUTTON_TINT_COLOUR, model.getDismissButtonTintColour());
        putBoolean(jsonObject, KEY_HIDE_TICKET_PRICE, model.getHideTicketPrice());
        putJSONObject(jsonObject, KEY_SELECTED_FOR_VALIDATION_CONFIG, model.getSelectedForValidationConfig());
        return jsonObject;
    }

    /**
     * Reads a JSON object of Integer or String values; a value of another type fails the read.
     */
    @Nullable
    private <V> Map<String, V> getMap(@Nonnull final JSONObject jsonObject,
                                      @Nonnull final String key,
                                      @Nonnull final Class<V> valueClass) throws JSONException {
        // In org.json, isNull is true both for a missing key and for an explicit JSON null. Both
        // cases therefore give a null map rather than an empty one.
        if (jsonObject.isNull(key)) {
            return null;
        }
        // This throws JSONException when the key holds something other than an object, such as an
        // array or a number.
        final JSONObject mapObject = jsonObject.getJSONObject(key);
        final Map<String, V> map = new HashMap<>();
        final Iterator<String> mapKeys = mapObject.keys();
        while (mapKeys.hasNext()) {
            final String mapKey = mapKeys.next();
            // Integer is the only value class treated specially; every other class is read through
            // getString. For the heights, getInt reads both 120 and "120" as 120.
            final Object value = Integer.class.equals(valueClass)
                    ? mapObject.getInt(mapKey)
                    : mapObject.getString(mapKey);
            // The cast checks the read value against V. For Integer.class the value is an Integer.
            // For any other class it is a String, so the cast succeeds for String.class and throws
            // ClassCastException for a class such as Long.class.
            map.put(mapKey, valueClass.cast(value));
        }
        // The map is a HashMap, so the order of the keys in the JSON object is not kept.
        return map;
    }

    private void putMap(@Nonnull final JSONObject jsonObject,
                        @Nonnull final String key,
                        @Nullable final Map<String, ?> map) throws JSONException {
        // A null map is written as JSONObject.NULL, which keeps the key present. getMap reads that
        // back as null, so null and empty maps stay distinct across a round trip.
        jsonObject.put(key, map == null ? JSONObject.NULL : new JSONObject(map));
    }
}

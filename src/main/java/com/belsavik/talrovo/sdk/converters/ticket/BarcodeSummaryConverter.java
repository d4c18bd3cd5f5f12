/*
 * Converts a BarcodeSummary (a name, a symbology and a dynamic flag) to and from a three-key
 * JSONObject. Both strings go through the base class getString and putString helpers, and writing
 * mirrors reading key for key.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.ticket.BarcodeSummary;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeSummaryConverter extends BaseConverter<BarcodeSummary> {

    static final String KEY_NAME = "name";
    static final String KEY_SYMBOLOGY = "symbology";
    static final String KEY_IS_DYNAMIC = "isDynamic";

    BarcodeSummaryConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, BarcodeSummary.class);
    }

    @Nonnull
    @Override
    protected BarcodeSummary convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // optBoolean returns false when isDynamic is absent or not a boolean, so such JSON reads
        // as a barcode that is not dynamic instead of failing.
        return new BarcodeSummary(
                getString(jsonObject, KEY_NAME),
                getString(jsonObject, KEY_SYMBOLOGY),
                jsonObject.optBoolean(KEY_IS_DYNAMIC, false));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final BarcodeSummary model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_NAME, model.getName());
        putString(jsonObject, KEY_SYMBOLOGY, model.getSymbology());
        putBoolean(jsonObject, KEY_IS_DYNAMIC, model.isDynamic());
        return jsonObject;
    }
}

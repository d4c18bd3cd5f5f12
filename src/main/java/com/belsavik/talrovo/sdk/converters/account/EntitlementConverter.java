/*
 * Maps an entitlement to and from a flat JSON object of ten fields. Reading uses two kinds of
 * access: the org.json getters, which throw JSONException when the key is absent or has the wrong
 * type, for id, enabled, product restriction name and status; and the base class helpers for the
 * other six. Writing sends every field through the put helpers, so required and optional fields
 * are written the same way.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.Entitlement;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Id, enabled flag, product restriction name and status are required, the rest optional. Dates
 * are epoch milliseconds.
 */
public class EntitlementConverter extends BaseConverter<Entitlement> {

    static final String KEY_ID = "id";
    static final String KEY_PROOF_ID = "proofId";
    static final String KEY_CREATION_DATE = "creationDate";
    static final String KEY_EXPIRATION_DATE = "expirationDate";
    static final String KEY_ENABLED = "enabled";
    static final String KEY_PRODUCT_RESTRICTION_NAME = "productRestrictionName";
    static final String KEY_RIDER_TYPE_RESTRICTION_ID = "riderTypeRestrictionId";
    static final String KEY_DISPLAY_NAME = "displayName";
    static final String KEY_STATUS = "status";
    static final String KEY_DISPLAY_STYLE = "displayStyle";

    EntitlementConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, Entitlement.class);
    }

    @Nonnull
    @Override
    protected Entitlement convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // A single bad required field fails the whole entitlement rather than leaving a partial
        // one. getInt also accepts a numeric string, so "7" and 7 both read as 7. getBoolean
        // accepts a JSON boolean or the strings "true" and "false" in any case, and throws on
        // anything else, such as 1.
        return new Entitlement(
                jsonObject.getInt(KEY_ID),
                getString(jsonObject, KEY_PROOF_ID),
                getDate(jsonObject, KEY_CREATION_DATE),
                getDate(jsonObject, KEY_EXPIRATION_DATE),
                jsonObject.getBoolean(KEY_ENABLED),
                jsonObject.getString(KEY_PRODUCT_RESTRICTION_NAME),
                getInteger(jsonObject, KEY_RIDER_TYPE_RESTRICTION_ID),
                getString(jsonObject, KEY_DISPLAY_NAME),
                jsonObject.getString(KEY_STATUS),
                getString(jsonObject, KEY_DISPLAY_STYLE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Entitlement model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_ID, model.getId());
        putString(jsonObject, KEY_PROOF_ID, model.getProofId());
        // Creation and expiration dates are encoded by putDate and decoded by getDate. Any change
        // to the date encoding has to be made to both helpers together, or stored entitlements
        // will not read back.
        putDate(jsonObject, KEY_CREATION_DATE, model.getCreationDate());
        putDate(jsonObject, KEY_EXPIRATION_DATE, model.getExpirationDate());
        putBoolean(jsonObject, KEY_ENABLED, model.isEnabled());
        putString(jsonObject, KEY_PRODUCT_RESTRICTION_NAME, model.getProductRestrictionName());
        putInteger(jsonObject, KEY_RIDER_TYPE_RESTRICTION_ID, model.getRiderTypeRestrictionId());
        putString(jsonObject, KEY_DISPLAY_NAME, model.getDisplayName());
        putString(jsonObject, KEY_STATUS, model.getStatus());
        putString(jsonObject, KEY_DISPLAY_STYLE, model.getDisplayStyle());
        return jsonObject;
    }
}

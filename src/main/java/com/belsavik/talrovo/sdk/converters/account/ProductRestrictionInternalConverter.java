/*
 * Maps a product restriction to and from a flat JSON object of seven fields: id, name, display
 * name, description, entitlement duration, and two flags. The five non-flag fields are read
 * through the base helpers, while the two flags use JSONObject.getBoolean, which throws
 * JSONException when the key is absent. Writing sends all seven fields through the put helpers
 * under the same keys.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionInternal;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two flags are required; every other field is optional.
 */
public class ProductRestrictionInternalConverter extends BaseConverter<ProductRestrictionInternal> {

    static final String KEY_ID = "id";
    static final String KEY_NAME = "name";
    static final String KEY_DISPLAY_NAME = "displayName";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_ENTITLEMENT_DURATION_DAYS = "entitlementDurationDays";
    static final String KEY_PROOF_REQUIRED = "proofRequired";
    static final String KEY_SELF_SERVICE_SIGN_UP_PERMITTED = "selfServiceSignUpPermitted";

    ProductRestrictionInternalConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, ProductRestrictionInternal.class);
    }

    @Nonnull
    @Override
    protected ProductRestrictionInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The id goes through getInteger rather than getInt, which differs from
        // EntitlementConverter, where the id is required. For the flags, getBoolean takes a JSON
        // boolean or the strings "true" and "false" in any case: "TRUE" reads as true, while "yes"
        // or 1 throw and fail the whole restriction.
        return new ProductRestrictionInternal(
                getInteger(jsonObject, KEY_ID),
                getString(jsonObject, KEY_NAME),
                getString(jsonObject, KEY_DISPLAY_NAME),
                getString(jsonObject, KEY_DESCRIPTION),
                getInteger(jsonObject, KEY_ENTITLEMENT_DURATION_DAYS),
                jsonObject.getBoolean(KEY_PROOF_REQUIRED),
                jsonObject.getBoolean(KEY_SELF_SERVICE_SIGN_UP_PERMITTED));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ProductRestrictionInternal model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_ID, model.getId());
        putString(jsonObject, KEY_NAME, model.getName());
        putString(jsonObject, KEY_DISPLAY_NAME, model.getDisplayName());
        putString(jsonObject, KEY_DESCRIPTION, model.getDescription());
        putInteger(jsonObject, KEY_ENTITLEMENT_DURATION_DAYS, model.getEntitlementDurationDays());
        putBoolean(jsonObject, KEY_PROOF_REQUIRED, model.isProofRequired());
        putBoolean(jsonObject, KEY_SELF_SERVICE_SIGN_UP_PERMITTED, model.isSelfServiceSignUpPermitted());
        return jsonObject;
    }
}

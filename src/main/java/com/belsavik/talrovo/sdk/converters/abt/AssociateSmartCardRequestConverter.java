/*
 * Maps an AssociateSmartCardRequest to and from a flat JSON object with two string fields: the
 * inventory control number and the verification code. Reading and writing use the same key
 * constants, so a request written here reads back under the same keys.
 */
package com.belsavik.talrovo.sdk.converters.abt;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.abt.AssociateSmartCardRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociateSmartCardRequestConverter extends BaseConverter<AssociateSmartCardRequest> {
    /**
     * These are the wire names. Both directions use them, so renaming one changes reading and
     * writing together.
     */
    private static final String KEY_INVENTORY_CONTROL_NUMBER = "inventoryControlNumber";
    private static final String KEY_VERIFICATION_CODE = "verificationCode";

    AssociateSmartCardRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, AssociateSmartCardRequest.class);
    }

    @Nonnull
    @Override
    protected AssociateSmartCardRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Argument order must match the AssociateSmartCardRequest constructor, with the inventory
        // control number first. Swapping the two would still compile because both are strings.
        return new AssociateSmartCardRequest(
                getString(jsonObject, KEY_INVENTORY_CONTROL_NUMBER),
                getString(jsonObject, KEY_VERIFICATION_CODE)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AssociateSmartCardRequest model) throws JSONException {
        // Starts from an empty object so that only these two keys appear in the output.
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_INVENTORY_CONTROL_NUMBER, model.getInventoryControlNumber());
        putString(jsonObject, KEY_VERIFICATION_CODE, model.getVerificationCode());
        return jsonObject;
    }
}

/*
 * Converts a purchase Address, which holds only a postal code, to and from a one-key JSON object.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.Address;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressConverter extends BaseConverter<Address> {

    static final String KEY_POSTAL_CODE = "postalCode";

    AddressConverter(JsonConverter jsonConverter) {
        super(jsonConverter, Address.class);
    }

    @Nonnull
    @Override
    protected Address convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // JSONObject.getString throws JSONException when "postalCode" is absent, so no Address is
        // built without one.
        return new Address(jsonObject.getString(KEY_POSTAL_CODE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Address model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Writes the postal code back under the same key the reader requires.
        putString(jsonObject, KEY_POSTAL_CODE, model.getPostalCode());
        return jsonObject;
    }
}

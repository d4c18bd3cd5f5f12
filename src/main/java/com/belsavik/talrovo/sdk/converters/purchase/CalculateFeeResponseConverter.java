/*
 * Converts the broker reply to a fee calculation, whose own field is the fee as a nested Price
 * under "fee". BrokerResponseConverter adds the header and error list around it.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerResponseConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculateFeeResponseConverter extends BrokerResponseConverter<CalculateFeeResponse> {

    static final String KEY_FEE = "fee";

    CalculateFeeResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, CalculateFeeResponse.class);
    }

    @Nonnull
    @Override
    protected CalculateFeeResponse convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The fee is read as a Price object through the base helper and passed straight to the
        // constructor.
        return new CalculateFeeResponse(getJSONObject(jsonObject, KEY_FEE, Price.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final CalculateFeeResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The base class's final convertModelToJSONObject then puts the header and error list into
        // this same object.
        putJSONObject(jsonObject, KEY_FEE, model.getFee());
        return jsonObject;
    }
}

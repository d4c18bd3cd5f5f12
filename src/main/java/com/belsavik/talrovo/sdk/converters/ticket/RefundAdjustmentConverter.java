/*
 * Converts a RefundAdjustment (a reason string and an amount held as a nested Price) to and from
 * JSON. The amount goes through getJSONObject and putJSONObject, and TicketConverter.required
 * turns an absent amount into a JSONException. The reason goes through the base class string
 * helper.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.ticket.RefundAdjustment;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundAdjustmentConverter extends BaseConverter<RefundAdjustment> {

    static final String KEY_REASON = "reason";
    static final String KEY_AMOUNT = "amount";

    RefundAdjustmentConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, RefundAdjustment.class);
    }

    @Nonnull
    @Override
    protected RefundAdjustment convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // For example, a JSON object with only a reason fails with the message No value for
        // amount.
        return new RefundAdjustment(
                getString(jsonObject, KEY_REASON),
                TicketConverter.required(getJSONObject(jsonObject, KEY_AMOUNT, Price.class), KEY_AMOUNT));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundAdjustment model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_REASON, model.getReason());
        putJSONObject(jsonObject, KEY_AMOUNT, model.getAmount());
        return jsonObject;
    }
}

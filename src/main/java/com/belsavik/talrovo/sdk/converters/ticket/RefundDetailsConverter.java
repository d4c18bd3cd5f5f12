/*
 * Converts RefundDetails to and from JSON: a purchase id, the purchase price, the refund amount,
 * the refund adjustments, and the ids of refundable and non-refundable tickets. The id is read
 * with org.json's throwing getString, and both prices pass through TicketConverter.required. The
 * three lists go through emptyIfNull, so a model read here never holds a null list. Writing puts
 * all six keys back with the base class helpers, nesting the Price and RefundAdjustment values.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundDetails;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.ticket.RefundAdjustment;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase id and both amounts are required; the lists may be left out when empty.
 */
public class RefundDetailsConverter extends BaseConverter<RefundDetails> {

    static final String KEY_PURCHASE_ID = "purchaseId";
    static final String KEY_PURCHASE_PRICE = "purchasePrice";
    static final String KEY_REFUND_AMOUNT = "refundAmount";
    static final String KEY_REFUND_ADJUSTMENTS = "refundAdjustments";
    static final String KEY_REFUNDABLE_TICKET_IDS = "refundableTicketIds";
    static final String KEY_NON_REFUNDABLE_TICKET_IDS = "nonRefundableTicketIds";

    RefundDetailsConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, RefundDetails.class);
    }

    @Nonnull
    @Override
    protected RefundDetails convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Arguments follow the RefundDetails constructor's order. For example, JSON holding only
        // purchaseId, purchasePrice and refundAmount reads with three empty lists, while JSON
        // lacking refundAmount fails with No value for refundAmount.
        return new RefundDetails(
                jsonObject.getString(KEY_PURCHASE_ID),
                TicketConverter.required(getJSONObject(jsonObject, KEY_PURCHASE_PRICE, Price.class), KEY_PURCHASE_PRICE),
                TicketConverter.required(getJSONObject(jsonObject, KEY_REFUND_AMOUNT, Price.class), KEY_REFUND_AMOUNT),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_REFUND_ADJUSTMENTS, RefundAdjustment.class)),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_REFUNDABLE_TICKET_IDS, String.class)),
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_NON_REFUNDABLE_TICKET_IDS, String.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundDetails model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_PURCHASE_ID, model.getPurchaseId());
        putJSONObject(jsonObject, KEY_PURCHASE_PRICE, model.getPurchasePrice());
        putJSONObject(jsonObject, KEY_REFUND_AMOUNT, model.getRefundAmount());
        // Adjustments go out through putJSONArray and come back through getJSONArray with
        // RefundAdjustment.class, so both sides must name the same element type.
        putJSONArray(jsonObject, KEY_REFUND_ADJUSTMENTS, model.getRefundAdjustments());
        putJSONArray(jsonObject, KEY_REFUNDABLE_TICKET_IDS, model.getRefundableTicketIds());
        putJSONArray(jsonObject, KEY_NON_REFUNDABLE_TICKET_IDS, model.getNonRefundableTicketIds());
        return jsonObject;
    }
}

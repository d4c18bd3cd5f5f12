/*
 * Converts a RefundResponse, the list of refunded tickets, to and from a JSONObject with one array
 * key. Reading converts the array's elements as RawTicket values and turns an absent list into an
 * empty one through TicketConverter.emptyIfNull. Writing puts the model's list back under the same
 * key.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.RawTicket;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundResponse;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundResponseConverter extends BaseConverter<RefundResponse> {

    static final String KEY_REFUNDED_TICKETS = "refundedTickets";

    RefundResponseConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, RefundResponse.class);
    }

    @Nonnull
    @Override
    protected RefundResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // RawTicket keeps each ticket's whole JSON text, so the refunded tickets stay in broker
        // form rather than being parsed into Ticket models here.
        return new RefundResponse(
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_REFUNDED_TICKETS, RawTicket.class)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundResponse model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_REFUNDED_TICKETS, model.getRefundedTickets());
        return jsonObject;
    }
}

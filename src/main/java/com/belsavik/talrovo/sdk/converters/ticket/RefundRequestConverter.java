/*
 * Converts a RefundRequest to and from JSON: the ticket ids to refund, the refund amount, a
 * reason, an account id and the user identity. The reason is read with org.json's throwing
 * getString, and the amount and identity pass through TicketConverter.required, so if any of these
 * three is missing the read fails. The id list goes through emptyIfNull and the account id through
 * the base class helper. Writing puts all five keys back.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.ticket.RefundRequest;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user identity goes through the purchase area's converter.
 */
public class RefundRequestConverter extends BaseConverter<RefundRequest> {

    /**
     * Several of these strings match keys in other converters here, such as refundAmount in
     * RefundDetailsConverter, but each class keeps its own constant.
     */
    static final String KEY_TICKET_IDS = "ticketIds";
    static final String KEY_REFUND_AMOUNT = "refundAmount";
    static final String KEY_REASON = "reason";
    static final String KEY_ACCOUNT_ID = "accountId";
    static final String KEY_USER_IDENTITY = "userIdentity";

    RefundRequestConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, RefundRequest.class);
    }

    @Nonnull
    @Override
    protected RefundRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // For example, JSON without userIdentity throws JSONException with No value for
        // userIdentity, while JSON without ticketIds reads as an empty list.
        return new RefundRequest(
                TicketConverter.emptyIfNull(getJSONArray(jsonObject, KEY_TICKET_IDS, String.class)),
                TicketConverter.required(getJSONObject(jsonObject, KEY_REFUND_AMOUNT, Price.class), KEY_REFUND_AMOUNT),
                jsonObject.getString(KEY_REASON),
                getString(jsonObject, KEY_ACCOUNT_ID),
                TicketConverter.required(getJSONObject(jsonObject, KEY_USER_IDENTITY, UserIdentity.class), KEY_USER_IDENTITY));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final RefundRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_TICKET_IDS, model.getTicketIds());
        putJSONObject(jsonObject, KEY_REFUND_AMOUNT, model.getRefundAmount());
        putString(jsonObject, KEY_REASON, model.getReason());
        putString(jsonObject, KEY_ACCOUNT_ID, model.getAccountId());
        putJSONObject(jsonObject, KEY_USER_IDENTITY, model.getUserIdentity());
        return jsonObject;
    }
}

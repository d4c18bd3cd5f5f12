/*
 * Converts PaymentCardInfo (a masked card number and a card type) to and from a two-key
 * JSONObject, with both strings read and written through the base class helpers. TicketConverter
 * reads a ticket's paymentDetails array as a list of these.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCardInfoConverter extends BaseConverter<PaymentCardInfo> {

    static final String KEY_MASKED_PAN = "maskedPan";
    static final String KEY_PAYMENT_CARD_TYPE = "paymentCardType";

    PaymentCardInfoConverter(final JsonConverter jsonConverter) {
        super(jsonConverter, PaymentCardInfo.class);
    }

    @Nonnull
    @Override
    protected PaymentCardInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The masked PAN comes first in the constructor; both arguments are strings, so swapping
        // them would still compile.
        return new PaymentCardInfo(getString(jsonObject, KEY_MASKED_PAN), getString(jsonObject, KEY_PAYMENT_CARD_TYPE));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentCardInfo model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putString(jsonObject, KEY_MASKED_PAN, model.getMaskedPan());
        putString(jsonObject, KEY_PAYMENT_CARD_TYPE, model.getPaymentCardType());
        return jsonObject;
    }
}

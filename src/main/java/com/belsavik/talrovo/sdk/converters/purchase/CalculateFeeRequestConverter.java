/*
 * Converts the broker request for a fee calculation, whose own content is a list of
 * LineItemSummary entries under "lineItems". These methods fill only that body.
 * BrokerRequestConverter reads and writes the "header" in the same JSON object around them.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest.LineItemSummary;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculateFeeRequestConverter extends BrokerRequestConverter<CalculateFeeRequest> {

    static final String KEY_LINE_ITEMS = "lineItems";

    CalculateFeeRequestConverter(JsonConverter jsonConverter) {
        super(jsonConverter, CalculateFeeRequest.class);
    }

    @Nonnull
    @Override
    protected CalculateFeeRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // A null from getJSONArray becomes an empty list, so a request with no "lineItems" key
        // yields a CalculateFeeRequest with zero line items, not a null list.
        final List<LineItemSummary> lineItems = getJSONArray(jsonObject, KEY_LINE_ITEMS, LineItemSummary.class);
        return new CalculateFeeRequest(
                lineItems == null ? Collections.<LineItemSummary>emptyList() : lineItems);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final CalculateFeeRequest model) throws JSONException {
        // Only the body key goes in this object; the base class adds "header" to it after this
        // method returns.
        final JSONObject jsonObject = new JSONObject();
        putJSONArray(jsonObject, KEY_LINE_ITEMS, model.getLineItems());
        return jsonObject;
    }
}

/*
 * Builds and reads the body of a product lookup request to the broker: origin and destination
 * station ids and a list of selection key strings. It overrides the body hooks convertBodyToModel
 * and convertModelToBody of BrokerRequestConverter instead of the whole-object hooks that the
 * BaseConverter subclasses use.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.converters.network.BrokerRequestConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLookupRequestConverter extends BrokerRequestConverter<ProductLookupRequest> {

    static final String KEY_ORIGIN_STATION_ID = "originStationId";
    static final String KEY_DESTINATION_STATION_ID = "destinationStationId";
    static final String KEY_SELECTION_KEYS = "selectionKeys";

    ProductLookupRequestConverter(JsonConverter jsonConverter) {
        super(jsonConverter, ProductLookupRequest.class);
    }

    @Nonnull
    @Override
    protected ProductLookupRequest convertBodyToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // selectionKeys is passed on as the helper returns it, with no empty-list default, unlike
        // the products list in the lookup response.
        return new ProductLookupRequest(
                getInteger(jsonObject, KEY_ORIGIN_STATION_ID),
                getInteger(jsonObject, KEY_DESTINATION_STATION_ID),
                getJSONArray(jsonObject, KEY_SELECTION_KEYS, String.class));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToBody(@Nonnull final ProductLookupRequest model) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        putInteger(jsonObject, KEY_ORIGIN_STATION_ID, model.getOriginStationId());
        putInteger(jsonObject, KEY_DESTINATION_STATION_ID, model.getDestinationStationId());
        putJSONArray(jsonObject, KEY_SELECTION_KEYS, model.getSelectionKeys());
        return jsonObject;
    }
}

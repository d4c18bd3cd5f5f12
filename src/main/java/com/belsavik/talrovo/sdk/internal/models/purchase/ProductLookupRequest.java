/*
 * Carries the optional origin station id, destination station id and selection keys for a product
 * lookup. Any of the three may be null, and nothing checks how they combine. Factory.create only
 * forwards its three arguments to the constructor, so code holding a Factory can make requests
 * without calling new.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Asks the broker which products an order can hold: all of them, those between two stations, or
 * those with the given selection keys.
 */
public class ProductLookupRequest extends BrokerRequest {

    @Nullable
    private final Integer originStationId;
    @Nullable
    private final Integer destinationStationId;
    @Nullable
    private final List<String> selectionKeys;

    public ProductLookupRequest(@Nullable final Integer originStationId,
            @Nullable final Integer destinationStationId,
            @Nullable final List<String> selectionKeys) {
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        // Unlike the station ids, the keys go through ImmutableLists.nullableCopyOf, and the field
        // and getter stay @Nullable, so readers must handle a null list.
        this.selectionKeys = ImmutableLists.nullableCopyOf(selectionKeys);
    }

    @Nullable
    public Integer getOriginStationId() {
        return originStationId;
    }

    @Nullable
    public Integer getDestinationStationId() {
        return destinationStationId;
    }

    @Nullable
    public List<String> getSelectionKeys() {
        return selectionKeys;
    }

    /**
     * Made per lookup by ProductLookupJob.
     */
    public static class Factory {

        /**
         * Builds a new request on each call; the Factory has no fields, so one instance can serve
         * every lookup.
         */
        public ProductLookupRequest create(@Nullable final Integer originStationId,
                @Nullable final Integer destinationStationId,
                @Nullable final List<String> selectionKeys) {
            return new ProductLookupRequest(originStationId, destinationStationId, selectionKeys);
        }
    }
}

/*
 * Represents an order in progress: its identifier, start timestamp, products keyed by an integer,
 * selection keys, a map of selected products, a count of unsupported products and optional
 * stations. An instance can be made directly or through the nested Builder, which checks that the
 * five required values are present before calling the constructor. The total price is not stored;
 * getTotalPrice hands the whole order to GetTotalPriceOfSelectedProductsFunction on every call.
 * Equality and hashing cover all eight fields.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.helpers.ImmutableMaps;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetTotalPriceOfSelectedProductsFunction;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Models an order.
 */

public class Order {
    @Nonnull
    private final String orderId;
    @Nonnull
    private final Long startTimestamp;
    @Nonnull
    private final Map<Integer, Product> availableProducts;
    @Nonnull
    private final List<String> selectionKeys;
    @Nonnull
    private final Map<Integer, Integer> selectedProducts;
    private final int unsupportedProductsCount;
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;

    public Order(@Nonnull final String orderId,
            @Nonnull final Long startTimestamp,
            @Nonnull final Map<Integer, Product> availableProducts,
            @Nonnull final List<String> selectionKeys,
            @Nonnull final Map<Integer, Integer> selectedProducts,
            final int unsupportedProductsCount,
            @Nullable final Station originStation,
            @Nullable final Station destinationStation) {
        this.orderId = orderId;
        this.startTimestamp = startTimestamp;
        // The three collections are stored as returned by the ImmutableMaps and ImmutableLists
        // copyOf helpers, unlike the scalar fields, which are assigned as given.
        this.availableProducts = ImmutableMaps.copyOf(availableProducts);
        this.selectionKeys = ImmutableLists.copyOf(selectionKeys);
        this.selectedProducts = ImmutableMaps.copyOf(selectedProducts);
        this.unsupportedProductsCount = unsupportedProductsCount;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
    }

    @Nonnull
    public String getOrderId() {
        return orderId;
    }

    @Nonnull
    public Map<Integer, Product> getAvailableProducts() {
        return availableProducts;
    }

    @Nonnull
    public Long getStartTimestamp() {
        return startTimestamp;
    }

    @Nonnull
    public Price getTotalPrice() {
        // Nothing is cached: each call builds a new GetTotalPriceOfSelectedProductsFunction and
        // applies it to this order, so repeated calls redo the work.
        return new GetTotalPriceOfSelectedProductsFunction().apply(this);
    }

    @Nonnull
    public List<String> getSelectionKeys() {
        return this.selectionKeys;
    }

    @Nonnull
    public Map<Integer, Integer> getSelectedProducts() {
        return selectedProducts;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    public int getUnsupportedProductsCount() {
        return unsupportedProductsCount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Order order = (Order) o;
        // The primitive unsupportedProductsCount is compared first; every other field, including
        // the non-null ones, goes through Objects.equals.
        return unsupportedProductsCount == order.unsupportedProductsCount
                && Objects.equals(orderId, order.orderId) && Objects
                .equals(startTimestamp, order.startTimestamp)
                && Objects.equals(availableProducts, order.availableProducts)
                && Objects.equals(selectionKeys, order.selectionKeys)
                && Objects.equals(selectedProducts, order.selectedProducts)
                && Objects.equals(originStation, order.originStation)
                && Objects.equals(destinationStation, order.destinationStation);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares.
        return Objects.hash(orderId,
                startTimestamp,
                availableProducts,
                selectionKeys,
                selectedProducts,
                unsupportedProductsCount,
                originStation,
                destinationStation);
    }

    /**
     * Mutable builder whose setters store each argument as given and return this for chaining. Its
     * fields start as null, or zero for the count, until they are set. The same Builder can call
     * build repeatedly, each time making a new Order from its current values.
     */
    public static class Builder {
        @Nullable
        private String orderId;
        /**
         * Kept as a boxed Long so that build can detect a timestamp that was never set.
         */
        @Nullable
        private Long startTimeStamp;
        @Nullable
        private Map<Integer, Product> availableProducts;
        @Nullable
        private List<String> selectionKeys;
        @Nullable
        private Map<Integer, Integer> selectedProducts;
        @Nullable
        private Station originStation;
        @Nullable
        private Station destinationStation;
        /**
         * Left at zero when setUnsupportedProductsCount is never called, because build does not
         * check it.
         */
        private int unsupportedProductsCount;

        @Nonnull
        public Builder setOrderId(@Nonnull final String orderId) {
            this.orderId = orderId;
            return this;
        }

        @Nonnull
        public Builder setAvailableProducts(
                @Nonnull final Map<Integer, Product> availableProducts) {
            this.availableProducts = availableProducts;
            return this;
        }

        @Nonnull
        public Builder setStartTimeStamp(@Nonnull final Long startTimeStamp) {
            this.startTimeStamp = startTimeStamp;
            return this;
        }

        @Nonnull
        public Builder setSelectionKeys(@Nonnull final List<String> selectionKeys) {
            this.selectionKeys = selectionKeys;
            return this;
        }

        @Nonnull
        public Builder setSelectedProducts(
                @Nonnull final Map<Integer, Integer> selectedProducts) {
            this.selectedProducts = selectedProducts;
            return this;
        }

        @Nonnull
        public Builder setUnsupportedProductsCount(final int unsupportedProductsCount) {
            this.unsupportedProductsCount = unsupportedProductsCount;
            return this;
        }

        /**
         * Both station setters accept null, which clears a station set earlier.
         */
        @Nonnull
        public Builder setOriginStation(@Nullable final Station originStation) {
            this.originStation = originStation;
            return this;
        }

        @Nonnull
        public Builder setDestinationStation(@Nullable final Station destinationStation) {
            this.destinationStation = destinationStation;
            return this;
        }

        @Nonnull
        public Order build() throws IllegalArgumentException {
            // Required values are checked in a fixed order and only the first missing one is
            // reported. For example, a builder given only an order id fails with "startTimeStamp
            // is null", even though the collections are also missing.
            if (orderId == null) {
                throw new IllegalArgumentException("OrderId is null");
            }
            if (startTimeStamp == null) {
                throw new IllegalArgumentException("startTimeStamp is null");
            }
            if (selectionKeys == null) {
                throw new IllegalArgumentException("selectionKeys is null");
            }
            if (availableProducts == null) {
                throw new IllegalArgumentException("availableProducts is null");
            }
            if (selectedProducts == null) {
                throw new IllegalArgumentException("selectedProducts is null");
            }
            // The stations and the count need no check here, because Order accepts null stations
            // and any int count.
            return new Order(orderId, startTimeStamp, availableProducts, selectionKeys,
                    selectedProducts, unsupportedProductsCount, originStation, destinationStation);
        }

    }
}

package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Asks the broker for the transaction fee of an order's selected products.
 */
public class CalculateFeeRequest extends BrokerRequest {

    @Nonnull
    private final List<LineItemSummary> lineItems;

    /**
     * equals() comes from BrokerRequest and compares the header only, so requests for different
     * line items with the same header are equal.
     */
    public CalculateFeeRequest(@Nonnull final List<LineItemSummary> lineItems) {
        this.lineItems = ImmutableLists.copyOf(lineItems);
    }

    @Nonnull
    public List<LineItemSummary> getLineItems() {
        return lineItems;
    }

    /**
     * A selected product and how many of it; the broker knows each product's fee rule.
     */
    public static class LineItemSummary {

        /**
         * Boxed and marked never null; unboxing a null here would throw. LineItemSummary defines
         * no equals(), so summaries compare by identity.
         */
        @Nonnull
        private final Integer productId;
        @Nonnull
        private final Integer quantity;

        public LineItemSummary(@Nonnull final Integer productId, @Nonnull final Integer quantity) {
            this.productId = productId;
            this.quantity = quantity;
        }

        @Nonnull
        public Integer getProductId() {
            return productId;
        }

        @Nonnull
        public Integer getQuantity() {
            return quantity;
        }
    }

    /**
     * Made per fee lookup by GetFeeJob.
     */
    public static class Factory {

        @Nonnull
        public CalculateFeeRequest create(@Nonnull final List<LineItemSummary> lineItems) {
            return new CalculateFeeRequest(lineItems);
        }
    }
}

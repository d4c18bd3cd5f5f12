/*
 * Pairs a product summary with a quantity and the subtotal for that quantity. All three are
 * non-null, and equality covers all three, so two line items for the same product with different
 * quantities or subtotals are not equal.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A product chosen for an order, how many of it, and what they cost together.
 */
public class LineItem {

    @Nonnull
    private final ProductSummary product;
    /**
     * A boxed Integer, so equals uses Integer.equals. Using == would compare the boxes by
     * identity, which fails for values outside the small cached range.
     */
    @Nonnull
    private final Integer quantity;
    @Nonnull
    private final Price subTotal;

    public LineItem(@Nonnull final ProductSummary product,
                    @Nonnull final Integer quantity,
                    @Nonnull final Price subTotal) {
        this.product = product;
        this.quantity = quantity;
        this.subTotal = subTotal;
    }

    @Nonnull
    public ProductSummary getProduct() {
        return product;
    }

    @Nonnull
    public Integer getQuantity() {
        return quantity;
    }

    @Nonnull
    public Price getSubTotal() {
        return subTotal;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LineItem that = (LineItem) o;
        return product.equals(that.product)
                && quantity.equals(that.quantity)
                && subTotal.equals(that.subTotal);
    }

    @Override
    public int hashCode() {
        return Objects.hash(product, quantity, subTotal);
    }
}

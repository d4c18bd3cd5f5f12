package com.belsavik.talrovo.sdk.models.purchase;

/**
 * Offered when an order may be paid with two cards; each part must be at least the minimum.
 */
public class SplitPaymentOptions {

    private final long minimumSplitPaymentAmount;

    public SplitPaymentOptions(final long minimumSplitPaymentAmount) {
        this.minimumSplitPaymentAmount = minimumSplitPaymentAmount;
    }

    public long getMinimumSplitPaymentAmount() {
        return minimumSplitPaymentAmount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Value equality on the single amount, so two options with minimum 500 are equal;
        // Long.hashCode below keeps hashes consistent with that.
        return minimumSplitPaymentAmount == ((SplitPaymentOptions) o).minimumSplitPaymentAmount;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(minimumSplitPaymentAmount);
    }
}

/*
 * Describes one cash top-up option as an immutable value: a type, a lower and an upper Money
 * limit, and three optional strings used when asking for a barcode. The constructor assigns the
 * fields as given, and equals and hashCode both cover all six, so two options with the same values
 * can stand in for each other in sets and maps.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A way to top up with cash at a shop: the amounts it takes, and the biller id, UPC and url its
 * InComm barcode is asked for with.
 */
public class CashPaymentOptionInternal {

    @Nonnull
    private final String type;
    /**
     * Nothing here orders the two limits, so code that tests an amount against them must not
     * assume lowerLimit is at most upperLimit.
     */
    @Nonnull
    private final Money lowerLimit;
    @Nonnull
    private final Money upperLimit;
    @Nullable
    private final String billerId;
    @Nullable
    private final String upc;
    @Nullable
    private final String url;

    public CashPaymentOptionInternal(@Nonnull final String type,
            @Nonnull final Money lowerLimit,
            @Nonnull final Money upperLimit,
            @Nullable final String billerId,
            @Nullable final String upc,
            @Nullable final String url) {
        this.type = type;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.billerId = billerId;
        this.upc = upc;
        this.url = url;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nonnull
    public Money getLowerLimit() {
        return lowerLimit;
    }

    @Nonnull
    public Money getUpperLimit() {
        return upperLimit;
    }

    @Nullable
    public String getBillerId() {
        return billerId;
    }

    @Nullable
    public String getUpc() {
        return upc;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CashPaymentOptionInternal that = (CashPaymentOptionInternal) o;
        // Required fields use their own equals, so a null type or limit makes equals throw
        // NullPointerException. The three optional strings use Objects.equals, where null matches
        // only null.
        return type.equals(that.type)
                && lowerLimit.equals(that.lowerLimit)
                && upperLimit.equals(that.upperLimit)
                && Objects.equals(billerId, that.billerId)
                && Objects.equals(upc, that.upc)
                && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares; keep the two in step when adding a
        // field.
        return Objects.hash(type, lowerLimit, upperLimit, billerId, upc, url);
    }
}

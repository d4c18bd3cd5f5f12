/*
 * Holds one product from a product lookup as an immutable value: the constructor stores each
 * argument in a final field, the getters return those fields unchanged, and equals and hashCode
 * cover all seventeen fields. The four list fields hold what ImmutableLists.copyOf returns rather
 * than the argument lists themselves. Nothing is validated, so the nullness annotations state what
 * callers must pass, not what the class checks.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A product the broker's product lookup offers for an order. Via stations come as ids, which the
 * product summary resolves into stations.
 */
public class Product {

    /**
     * Boxed but required: equals calls productId.equals directly, so a null here makes equals
     * throw NullPointerException.
     */
    @Nonnull
    private final Integer productId;
    @Nonnull
    private final String name;
    @Nullable
    private final String fareType;
    @Nonnull
    private final Price price;
    /**
     * A boxed Integer, so null stays distinct from every number; in equals two nulls match, while
     * null against 0 does not.
     */
    @Nullable
    private final Integer maxQuantity;
    private final boolean accountRequired;
    @Nullable
    private final TextBlock helpText;
    @Nullable
    private final TextBlock purchaseDisclaimer;
    @Nullable
    private final String journeyId;
    @Nullable
    private final String externalProductReference;
    @Nullable
    private final String subBrandId;
    @Nullable
    private final String productStrapline;
    @Nonnull
    private final List<String> ticketSymbols;
    @Nonnull
    private final List<Integer> availableViaStationIds;
    @Nonnull
    private final List<String> transportModes;
    /**
     * Null when the product carries no transaction fee; finalising an order asks for the fee only
     * when a selected product has one.
     */
    @Nullable
    private final Price transactionFee;
    /**
     * The features a ticket of this product needs; an order leaves out the products needing one
     * this SDK lacks.
     */
    @Nonnull
    private final List<String> requiresFeatures;

    /**
     * Arguments follow field order, and journeyId, externalProductReference, subBrandId and
     * productStrapline are four adjacent Strings, so a swapped pair compiles without error and
     * callers must keep the positions.
     */
    public Product(@Nonnull final Integer productId,
            @Nonnull final String name,
            @Nullable final String fareType,
            @Nonnull final Price price,
            @Nullable final Integer maxQuantity,
            final boolean accountRequired,
            @Nullable final TextBlock helpText,
            @Nullable final TextBlock purchaseDisclaimer,
            @Nullable final String journeyId,
            @Nullable final String externalProductReference,
            @Nullable final String subBrandId,
            @Nullable final String productStrapline,
            @Nonnull final List<String> ticketSymbols,
            @Nonnull final List<Integer> availableViaStationIds,
            @Nonnull final List<String> transportModes,
            @Nullable final Price transactionFee,
            @Nonnull final List<String> requiresFeatures) {
        this.productId = productId;
        this.name = name;
        this.fareType = fareType;
        this.price = price;
        this.maxQuantity = maxQuantity;
        this.accountRequired = accountRequired;
        this.helpText = helpText;
        this.purchaseDisclaimer = purchaseDisclaimer;
        this.journeyId = journeyId;
        this.externalProductReference = externalProductReference;
        this.subBrandId = subBrandId;
        this.productStrapline = productStrapline;
        // Each list goes through ImmutableLists.copyOf, and the getters hand out that stored
        // result rather than the caller's original list.
        this.ticketSymbols = ImmutableLists.copyOf(ticketSymbols);
        this.availableViaStationIds = ImmutableLists.copyOf(availableViaStationIds);
        this.transportModes = ImmutableLists.copyOf(transportModes);
        this.transactionFee = transactionFee;
        this.requiresFeatures = ImmutableLists.copyOf(requiresFeatures);
    }

    @Nonnull
    public Integer getProductId() {
        return productId;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nullable
    public String getFareType() {
        return fareType;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nullable
    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public boolean isAccountRequired() {
        return accountRequired;
    }

    @Nullable
    public TextBlock getHelpText() {
        return helpText;
    }

    @Nullable
    public TextBlock getPurchaseDisclaimer() {
        return purchaseDisclaimer;
    }

    @Nullable
    public String getJourneyId() {
        return journeyId;
    }

    @Nullable
    public String getExternalProductReference() {
        return externalProductReference;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nullable
    public String getProductStrapline() {
        return productStrapline;
    }

    /**
     * Returns the stored list on every call, with no further copy.
     */
    @Nonnull
    public List<String> getTicketSymbols() {
        return ticketSymbols;
    }

    @Nonnull
    public List<Integer> getAvailableViaStationIds() {
        return availableViaStationIds;
    }

    @Nonnull
    public List<String> getTransportModes() {
        return transportModes;
    }

    @Nullable
    public Price getTransactionFee() {
        return transactionFee;
    }

    @Nonnull
    public List<String> getRequiresFeatures() {
        return requiresFeatures;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Compares runtime classes, so a subclass instance never equals a plain Product, even when
        // every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Product that = (Product) o;
        // Required fields use their own equals, nullable ones use Objects.equals, where null
        // matches only null. Lists compare element by element in order, so ticket symbols [A, B]
        // and [B, A] make two products unequal.
        return accountRequired == that.accountRequired
                && productId.equals(that.productId)
                && name.equals(that.name)
                && Objects.equals(fareType, that.fareType)
                && price.equals(that.price)
                && Objects.equals(maxQuantity, that.maxQuantity)
                && Objects.equals(helpText, that.helpText)
                && Objects.equals(purchaseDisclaimer, that.purchaseDisclaimer)
                && Objects.equals(journeyId, that.journeyId)
                && Objects.equals(externalProductReference, that.externalProductReference)
                && Objects.equals(subBrandId, that.subBrandId)
                && Objects.equals(productStrapline, that.productStrapline)
                && ticketSymbols.equals(that.ticketSymbols)
                && availableViaStationIds.equals(that.availableViaStationIds)
                && transportModes.equals(that.transportModes)
                && Objects.equals(transactionFee, that.transactionFee)
                && requiresFeatures.equals(that.requiresFeatures);
    }

    @Override
    public int hashCode() {
        // Hashes the same seventeen fields that equals compares, with accountRequired boxed. Keep
        // the two sets identical: a field hashed here but not compared in equals would let equal
        // products hash differently.
        return Objects.hash(productId, name, fareType, price, maxQuantity, accountRequired,
                helpText, purchaseDisclaimer, journeyId, externalProductReference, subBrandId,
                productStrapline, ticketSymbols, availableViaStationIds, transportModes,
                transactionFee, requiresFeatures);
    }
}

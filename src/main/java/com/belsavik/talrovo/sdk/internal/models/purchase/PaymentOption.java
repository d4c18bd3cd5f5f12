/*
 * Describes one way to pay for an order: a required type string plus optional card lists,
 * subitems, providers, stored value details, a split amount, networks, gateway data and methods,
 * along with two flags for saving and 3DS support. All fourteen values are set once by the
 * constructor and exposed through getters; nothing is derived or validated. Equality and hashing
 * use all fourteen fields, and type is the only reference field relied on to be non-null.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.StoredValuePots;
import com.belsavik.talrovo.sdk.models.purchase.Card;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A payment option available for an order and, if applicable, the providers available for it.
 */

public class PaymentOption {
    /**
     * Stored as a primitive even though the constructor takes a Boolean, so isAbleToSave returns a
     * plain boolean.
     */
    private final boolean ableToSave;
    private final boolean supports3ds;
    @Nullable
    private final List<PaymentOptionSubitem> items;
    @Nonnull
    private final String type;
    @Nullable
    private final List<Card> cards;
    @Nullable
    private final List<PaymentProvider> providers;
    @Nullable
    private final StoredValuePots storedValuePots;
    @Nullable
    private final String storedValueHealthStatus;
    @Nullable
    private final String ledgerPosition;
    /**
     * A boxed Long, so an absent minimum split amount is null rather than zero.
     */
    @Nullable
    private final Long minSplitAmount;
    @Nullable
    private final List<String> networks;
    @Nullable
    private final String gateway;
    @Nullable
    private final String gatewayMerchantId;
    @Nullable
    private final List<String> methods;


    /**
     * The argument order differs from the field order (cards comes before items, and providers
     * before type), so positional calls must follow this signature, not the field list; the
     * Boolean for ableToSave is unboxed on assignment.
     */
    public PaymentOption(@Nonnull final Boolean ableToSave,
            final boolean supports3ds,
            @Nullable final List<Card> cards,
            @Nullable final List<PaymentOptionSubitem> items,
            @Nullable final List<PaymentProvider> providers,
            @Nonnull final String type,
            @Nullable final StoredValuePots storedValuePots,
            @Nullable final String storedValueHealthStatus,
            @Nullable final String ledgerPosition,
            @Nullable final Long minSplitAmount,
            @Nullable final List<String> networks,
            @Nullable final String gateway,
            @Nullable final String gatewayMerchantId,
            @Nullable final List<String> methods) {
        this.ableToSave = ableToSave;
        this.supports3ds = supports3ds;
        this.items = items;
        this.type = type;
        this.cards = cards;
        this.providers = providers;
        this.storedValuePots = storedValuePots;
        this.storedValueHealthStatus = storedValueHealthStatus;
        this.ledgerPosition = ledgerPosition;
        this.minSplitAmount = minSplitAmount;
        this.networks = networks;
        this.gateway = gateway;
        this.gatewayMerchantId = gatewayMerchantId;
        this.methods = methods;
    }

    /**
     * Apart from the two flags, this is the only getter annotated as never returning null.
     */
    @Nonnull
    public String getType() {
        return type;
    }

    @Nullable
    public List<Card> getCards() {
        return cards;
    }

    @Nullable
    public List<PaymentOptionSubitem> getItems() {
        return items;
    }

    @Nullable
    public List<PaymentProvider> getProviders() {
        return providers;
    }

    public boolean isAbleToSave() {
        return ableToSave;
    }

    public boolean supports3ds() {
        return supports3ds;
    }

    @Nullable
    public StoredValuePots getStoredValuePots() {
        return storedValuePots;
    }

    @Nullable
    public String getStoredValueHealthStatus() {
        return storedValueHealthStatus;
    }

    @Nullable
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Nullable
    public Long getMinSplitAmount() {
        return minSplitAmount;
    }

    @Nullable
    public List<String> getNetworks() {
        return networks;
    }

    @Nullable
    public String getGateway() {
        return gateway;
    }

    @Nullable
    public String getGatewayMerchantId() {
        return gatewayMerchantId;
    }

    @Nullable
    public List<String> getMethods() {
        return methods;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOption that = (PaymentOption) o;
        // type is compared with its own equals, relying on it being non-null, and every nullable
        // field uses Objects.equals. A null list and an empty list therefore count as different,
        // so an option whose cards list is null never equals one whose cards list is empty.
        return ableToSave == that.ableToSave
                && supports3ds == that.supports3ds
                && Objects.equals(cards, that.cards)
                && Objects.equals(items, that.items)
                && Objects.equals(providers, that.providers)
                && type.equals(that.type)
                && Objects.equals(storedValuePots, that.storedValuePots)
                && Objects.equals(minSplitAmount, that.minSplitAmount)
                && Objects.equals(storedValueHealthStatus, that.storedValueHealthStatus)
                && Objects.equals(ledgerPosition, that.ledgerPosition)
                && Objects.equals(networks, that.networks)
                && Objects.equals(gateway, that.gateway)
                && Objects.equals(gatewayMerchantId, that.gatewayMerchantId)
                && Objects.equals(methods, that.methods);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, in the same order, so equal
        // options share a hash; a null field adds zero at its step.
        return Objects.hash(ableToSave,
                supports3ds,
                cards,
                items,
                providers,
                type,
                storedValuePots,
                minSplitAmount,
                storedValueHealthStatus,
                ledgerPosition,
                networks,
                gateway,
                gatewayMerchantId,
                methods);
    }
}

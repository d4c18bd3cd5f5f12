/*
 * Holds the payment choices offered for a purchase as one read-only value. It carries four
 * capability flags, lists of saved cards, payment type strings, web options, Apple Pay networks
 * and cash options, plus optional stored value, split payment and Google Pay details. Every field
 * is final and set once in the constructor, and each getter returns its stored field directly.
 * Value equality covers all twelve fields, and hashCode uses the same fields, so instances can
 * serve as map keys or set members.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.talrovo.sdk.models.purchase.WebPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentOptionsInternal {

    private final boolean canSave;
    private final boolean supportsNewCards;
    private final boolean supports3ds;
    private final boolean supportsStoredValue;
    /**
     * Filled from ImmutableLists.copyOf in the constructor, so this holds whatever that helper
     * returns rather than the caller's list. The same applies to paymentTypes and
     * webPaymentOptions.
     */
    @Nonnull
    private final List<Card> savedCards;
    /**
     * Despite the deprecation this still takes part in equals and hashCode, so two instances that
     * differ only here are unequal.
     */
    @Nonnull
    @Deprecated
    private final List<String> paymentTypes;
    @Nonnull
    private final List<WebPaymentOption> webPaymentOptions;
    /**
     * Null when absent. Nullable fields are compared with Objects.equals, so two nulls count as
     * equal.
     */
    @Nullable
    private final StoredValueInfo storedValueInfo;
    @Nullable
    private final SplitPaymentOptions splitPaymentOptions;
    /**
     * Unlike the first three lists, this field and cashPaymentOptions keep the reference passed to
     * the constructor. Later changes the caller makes to those lists show through the getters and
     * change equals and hashCode results.
     */
    @Nonnull
    private final List<String> applePaySupportedNetworks;
    @Nullable
    private final GooglePayPaymentOptionInternal googlePayPaymentOptionInternal;
    @Nonnull
    private final List<CashPaymentOptionInternal> cashPaymentOptions;

    /**
     * Makes no null checks. A null applePaySupportedNetworks or cashPaymentOptions is stored as
     * is, and equals throws NullPointerException if its comparison reaches that field, while
     * hashCode tolerates it because Objects.hash accepts nulls.
     */
    public PaymentOptionsInternal(
            final boolean canSave,
            final boolean supportsNewCards,
            final boolean supports3ds,
            final boolean supportsStoredValue,
            @Nonnull final List<Card> savedCards,
            @Nonnull final List<String> paymentTypes,
            @Nonnull final List<WebPaymentOption> webPaymentOptions,
            @Nullable final StoredValueInfo storedValueInfo,
            @Nullable final SplitPaymentOptions splitPaymentOptions,
            @Nonnull final List<String> applePaySupportedNetworks,
            @Nullable final GooglePayPaymentOptionInternal googlePayPaymentOptionInternal,
            @Nonnull final List<CashPaymentOptionInternal> cashPaymentOptions) {
        this.canSave = canSave;
        this.supportsNewCards = supportsNewCards;
        this.supports3ds = supports3ds;
        this.supportsStoredValue = supportsStoredValue;
        this.savedCards = ImmutableLists.copyOf(savedCards);
        this.paymentTypes = ImmutableLists.copyOf(paymentTypes);
        this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
        this.storedValueInfo = storedValueInfo;
        this.splitPaymentOptions = splitPaymentOptions;
        this.applePaySupportedNetworks = applePaySupportedNetworks;
        this.googlePayPaymentOptionInternal = googlePayPaymentOptionInternal;
        this.cashPaymentOptions = cashPaymentOptions;
    }

    public boolean canSave() {
        return canSave;
    }

    public boolean supportsNewCards() {
        return supportsNewCards;
    }

    public boolean supports3ds() {
        return supports3ds;
    }

    public boolean supportsStoredValue() {
        return supportsStoredValue;
    }

    @Nonnull
    public List<Card> getSavedCards() {
        return savedCards;
    }

    @Nonnull
    @Deprecated
    public List<String> getPaymentTypes() {
        return paymentTypes;
    }

    @Nonnull
    public List<WebPaymentOption> getWebPaymentOptions() {
        return webPaymentOptions;
    }

    @Nullable
    public StoredValueInfo getStoredValueInfo() {
        return storedValueInfo;
    }

    @Nullable
    public SplitPaymentOptions getSplitPaymentOptions() {
        return splitPaymentOptions;
    }

    @Nonnull
    public List<String> getApplePaySupportedNetworks() {
        return applePaySupportedNetworks;
    }

    @Nullable
    public GooglePayPaymentOptionInternal getGooglePayPaymentOptionInternal() {
        return googlePayPaymentOptionInternal;
    }

    @Nonnull
    public List<CashPaymentOptionInternal> getCashPaymentOptions() {
        return cashPaymentOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means an instance of a subclass is never equal to a plain
        // PaymentOptionsInternal, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOptionsInternal that = (PaymentOptionsInternal) o;
        // The primitive flags are compared first, so a cheap mismatch ends the check before any
        // list is walked. List equality is element by element in order, so the same saved cards in
        // a different order make two instances unequal.
        return supports3ds == that.supports3ds
                && supportsNewCards == that.supportsNewCards
                && supportsStoredValue == that.supportsStoredValue
                && canSave == that.canSave
                && savedCards.equals(that.savedCards)
                && paymentTypes.equals(that.paymentTypes)
                && webPaymentOptions.equals(that.webPaymentOptions)
                && Objects.equals(storedValueInfo, that.storedValueInfo)
                && Objects.equals(splitPaymentOptions, that.splitPaymentOptions)
                && applePaySupportedNetworks.equals(that.applePaySupportedNetworks)
                && Objects.equals(googlePayPaymentOptionInternal, that.googlePayPaymentOptionInternal)
                && cashPaymentOptions.equals(that.cashPaymentOptions);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal instances always produce
        // equal hashes. The argument order differs from the equals order, which changes only the
        // hash value, not that consistency.
        return Objects.hash(
                supportsNewCards,
                supports3ds,
                supportsStoredValue,
                canSave,
                savedCards,
                paymentTypes,
                webPaymentOptions,
                storedValueInfo,
                splitPaymentOptions,
                applePaySupportedNetworks,
                googlePayPaymentOptionInternal,
                cashPaymentOptions);
    }
}

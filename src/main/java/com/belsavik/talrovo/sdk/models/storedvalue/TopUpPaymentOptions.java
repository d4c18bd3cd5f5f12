/*
 * Describes the ways a stored-value top-up can be paid. It holds flags for new cards, 3DS and
 * saving, lists of saved cards, web options and cash options, a deprecated list of payment type
 * strings and a Google Pay option. The constructor passes each list through ImmutableLists.copyOf
 * and keeps the flags and the Google Pay option as given. The getters return the stored values,
 * and equality covers every field, the deprecated list included.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentOption;
import com.belsavik.talrovo.sdk.models.purchase.WebPaymentOption;

import java.util.List;
import java.util.Objects;

public class TopUpPaymentOptions {

    private final boolean supportsNewCards;
    private final boolean supports3ds;
    private final boolean canSave;
    private final List<Card> savedCards;
    /**
     * Although deprecated, it is still part of equals and hashCode, so two option sets that differ
     * only here are not equal.
     */
    @Deprecated
    private final List<String> paymentTypes;
    private final List<WebPaymentOption> webPaymentOptions;
    private final List<CashPaymentOption> cashPaymentOptions;
    private final GooglePayPaymentOption googlePayPaymentOption;

    public TopUpPaymentOptions(final boolean supportsNewCards,
                               final boolean supports3ds,
                               final boolean canSave,
                               final List<Card> savedCards,
                               final List<String> paymentTypes,
                               final List<WebPaymentOption> webPaymentOptions,
                               final List<CashPaymentOption> cashPaymentOptions,
                               final GooglePayPaymentOption googlePayPaymentOption) {
        this.supportsNewCards = supportsNewCards;
        this.supports3ds = supports3ds;
        this.canSave = canSave;
        // The getters return these stored copyOf results rather than the argument lists.
        this.savedCards = ImmutableLists.copyOf(savedCards);
        this.paymentTypes = ImmutableLists.copyOf(paymentTypes);
        this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
        this.cashPaymentOptions = ImmutableLists.copyOf(cashPaymentOptions);
        // Stored without a copy or a check; equals compares it with Objects.equals, so a null here
        // is matched only by a null.
        this.googlePayPaymentOption = googlePayPaymentOption;
    }

    public boolean supportsNewCards() {
        return supportsNewCards;
    }

    public boolean supports3ds() {
        return supports3ds;
    }

    public boolean canSave() {
        return canSave;
    }

    public List<Card> getSavedCards() {
        return savedCards;
    }

    @Deprecated
    public List<String> getPaymentTypes() {
        return paymentTypes;
    }

    public List<WebPaymentOption> getWebPaymentOptions() {
        return webPaymentOptions;
    }

    public List<CashPaymentOption> getCashPaymentOptions() {
        return cashPaymentOptions;
    }

    public GooglePayPaymentOption getGooglePayPaymentOption() {
        return googlePayPaymentOption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TopUpPaymentOptions that = (TopUpPaymentOptions) o;
        // The three flags are compared first, so a mismatch returns false before any list
        // comparison runs.
        if (supportsNewCards != that.supportsNewCards) return false;
        if (supports3ds != that.supports3ds) return false;
        if (canSave != that.canSave) return false;
        // Each list is compared with List.equals, which needs the same elements in the same order;
        // a saved-card list holding the same cards in a different order makes the two options
        // unequal.
        if (!savedCards.equals(that.savedCards)) return false;
        if (!paymentTypes.equals(that.paymentTypes)) return false;
        if (!webPaymentOptions.equals(that.webPaymentOptions)) return false;
        if (!cashPaymentOptions.equals(that.cashPaymentOptions)) return false;
        return Objects.equals(googlePayPaymentOption, that.googlePayPaymentOption);

    }

    @Override
    public int hashCode() {
        // Hashes the same eight values that equals compares, so equal instances always get equal
        // hashes.
        return Objects.hash(supportsNewCards, supports3ds, canSave, savedCards,
            paymentTypes, webPaymentOptions, cashPaymentOptions, googlePayPaymentOption);
    }
}

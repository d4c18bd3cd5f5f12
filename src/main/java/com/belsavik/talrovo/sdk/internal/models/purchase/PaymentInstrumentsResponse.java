package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * F-Orc's list of payment options, for an order or for the cards saved to an account.
 */
public class PaymentInstrumentsResponse {

    /**
     * May be empty when no payment option is offered, but never null by contract.
     */
    @Nonnull
    private final List<PaymentOption> items;

    public PaymentInstrumentsResponse(@Nonnull final List<PaymentOption> items) {
        this.items = ImmutableLists.copyOf(items);
    }

    @Nonnull
    public List<PaymentOption> getItems() {
        return items;
    }
}

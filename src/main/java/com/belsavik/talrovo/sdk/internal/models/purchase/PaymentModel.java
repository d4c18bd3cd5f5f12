package com.belsavik.talrovo.sdk.internal.models.purchase;

/**
 * The card a payment is made with: a {@link NewCard} or a {@link SavedCard}.
 */
public interface PaymentModel {
}

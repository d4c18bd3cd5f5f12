/*
 * Bundles an amount, the card to charge and the 3DS authentication options for a payment request.
 * The card lives in one of two fields, newCard or savedCard. Each three-argument constructor sets
 * one of them and leaves the other null, while the four-argument constructor stores both exactly
 * as given. The PaymentModel constructor picks the slot by checking the runtime type.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataException;

import java.util.Objects;

/**
 * Models a payment model. Either {@link NewCard} **or** {@link SavedCard} should be populated based
 * on which card payment type is being posted.
 */

public class Payment {
    private final Integer amount;
    private final NewCard newCard;
    private final SavedCard savedCard;
    private final Auth3DSOptions auth3DSOptions;

    public Payment(final Integer amount,
            final NewCard newCard,
            final SavedCard savedCard,
            final Auth3DSOptions auth3DSOptions) {
        this.amount = amount;
        this.newCard = newCard;
        this.savedCard = savedCard;
        this.auth3DSOptions = auth3DSOptions;
    }

    /**
     * When the argument's static type is NewCard, this overload is chosen over the PaymentModel
     * one as the more specific match, and savedCard is left null.
     */
    public Payment(final Integer amount,
            final NewCard newCard,
            final Auth3DSOptions auth3DSOptions) {
        this.amount = amount;
        this.newCard = newCard;
        this.auth3DSOptions = auth3DSOptions;
        savedCard = null;
    }

    /**
     * Counterpart of the NewCard overload: newCard is left null.
     */
    public Payment(final Integer amount,
            final SavedCard savedCard,
            final Auth3DSOptions auth3DSOptions) {
        this.amount = amount;
        this.auth3DSOptions = auth3DSOptions;
        newCard = null;
        this.savedCard = savedCard;
    }

    public Payment(final Integer amount,
            final PaymentModel paymentModel,
            final Auth3DSOptions auth3DSOptions) throws PaymentDataException {
        this.amount = amount;
        this.auth3DSOptions = auth3DSOptions;
        // The instanceof checks decide the slot at run time, so a NewCard passed as a PaymentModel
        // still fills newCard; any other PaymentModel implementation raises PaymentDataException
        // naming its class.
        if (paymentModel instanceof NewCard) {
            newCard = (NewCard) paymentModel;
            savedCard = null;
        } else if (paymentModel instanceof SavedCard) {
            newCard = null;
            savedCard = (SavedCard) paymentModel;
        } else {
            // A null model reaches this branch and paymentModel.getClass() throws
            // NullPointerException rather than PaymentDataException.
            throw new PaymentDataException(
                    "Unsupported payment with class " + paymentModel.getClass() + ".");
        }
    }

    public int getAmount() {
        return amount;
    }

    public NewCard getNewCard() {
        return newCard;
    }

    public SavedCard getSavedCard() {
        return savedCard;
    }

    public Auth3DSOptions getAuth3DSOptions() {
        return auth3DSOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Payment payment = (Payment) o;
        // All four fields go through Objects.equals, so two payments with the same amount and
        // options but with the card in different slots are unequal.
        return Objects.equals(amount, payment.amount)
                && Objects.equals(newCard, payment.newCard) &&
                Objects.equals(savedCard, payment.savedCard) &&
                Objects.equals(auth3DSOptions, payment.auth3DSOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, newCard, savedCard, auth3DSOptions);
    }
}

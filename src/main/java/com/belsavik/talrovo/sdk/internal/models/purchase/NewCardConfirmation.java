/*
 * Holds what is reported back after a card is added: the holder name, the first six and last four
 * digits, and an approval code. Any of the four strings may be null, so equals and hashCode handle
 * null in each field by hand rather than through the Objects helpers.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

/**
 * Contains information on a newly added card for a user: the first six digits of the card, the
 * last four digits, the cardholder's name and the approval code.
 */

public class NewCardConfirmation {
    // All properties are nullable.
    private final String cardholderName;
    private final String firstSix;
    private final String lastFour;
    private final String approvalCode;

    public NewCardConfirmation(final String cardholderName,
            final String firstSix,
            final String lastFour,
            final String approvalCode) {
        this.cardholderName = cardholderName;
        this.firstSix = firstSix;
        this.lastFour = lastFour;
        this.approvalCode = approvalCode;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getFirstSix() {
        return firstSix;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NewCardConfirmation that = (NewCardConfirmation) o;

        // Each field check treats two nulls as equal and a null against a non-null as unequal,
        // returning false at the first mismatch.
        if (cardholderName != null ? !cardholderName.equals(that.cardholderName)
                : that.cardholderName != null) {
            return false;
        }
        if (firstSix != null ? !firstSix.equals(that.firstSix) : that.firstSix != null) {
            return false;
        }
        if (lastFour != null ? !lastFour.equals(that.lastFour) : that.lastFour != null) {
            return false;
        }
        return approvalCode != null ? approvalCode.equals(that.approvalCode)
                : that.approvalCode == null;
    }

    @Override
    public int hashCode() {
        // Folds the four hashes together with factor 31, using zero for null. For example, if only
        // approvalCode is set and its hash is h, the result is h; if only cardholderName is set,
        // the result is h times 29791, which is 31 cubed.
        int result = cardholderName != null ? cardholderName.hashCode() : 0;
        result = 31 * result + (firstSix != null ? firstSix.hashCode() : 0);
        result = 31 * result + (lastFour != null ? lastFour.hashCode() : 0);
        result = 31 * result + (approvalCode != null ? approvalCode.hashCode() : 0);
        return result;
    }
}

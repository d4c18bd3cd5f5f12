/*
 * verifyPaymentData dispatches on the data's class. A new card is checked field by field in a
 * fixed order, a saved card needs a token and then a security code, and any other class fails with
 * CODE_CANNOT_VERIFY_PAYMENT_DATA_CLASS. Each check returns the first problem it finds as a failed
 * JobResult with a purchase error. A result with neither a value nor a failure means every check
 * passed.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.exception.helpers.LuhnAlgorithmException;
import com.belsavik.talrovo.sdk.helpers.LuhnAlgorithm;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * Checks card details before anything is sent, so a mistyped card is refused on the device: a
 * new card's number (by its Luhn check digit), expiry date (MMYY), cardholder name and postal
 * code, a saved card's token, and either card's security code (three or four digits).
 */
public class VerifyPaymentCardJob {

    /**
     * Month 01 to 12, then any two digits: "0125" and "1299" match, while "1325", "0025" and "125"
     * do not. The year is not compared with today's date.
     */
    private static final Pattern EXPIRY_DATE = Pattern.compile("(0[1-9]|1[0-2])[0-9]{2}");
    /**
     * The match covers the whole string and needs at least one ASCII digit, so spaces, dashes and
     * an empty string all fail.
     */
    private static final Pattern DIGITS = Pattern.compile("[0-9]+");

    @Nonnull
    private final LuhnAlgorithm luhnAlgorithm;

    public VerifyPaymentCardJob(@Nonnull final LuhnAlgorithm luhnAlgorithm) {
        this.luhnAlgorithm = luhnAlgorithm;
    }

    @Nonnull
    public JobResult<Void> verifyPaymentData(@Nonnull final PaymentData paymentData) {
        if (paymentData instanceof NewCardPaymentData) {
            return verifyNewCard((NewCardPaymentData) paymentData);
        }
        if (paymentData instanceof SavedCardPaymentData) {
            final SavedCardPaymentData savedCard = (SavedCardPaymentData) paymentData;
            if (StringUtils.isEmpty(savedCard.getToken())) {
                return notifyError(PurchaseError.CODE_SAVED_CARD_TOKEN_REQUIRED,
                        PurchaseError.DESCRIPTION_SAVED_CARD_TOKEN_REQUIRED);
            }
            return verifySecurityCode(savedCard.getSecurityCode());
        }
        // getName gives the full class name without a "class " prefix.
        return notifyError(PurchaseError.CODE_CANNOT_VERIFY_PAYMENT_DATA_CLASS,
                "Payment data of class " + paymentData.getClass().getName() + " cannot be verified");
    }

    @Nonnull
    private JobResult<Void> verifyNewCard(@Nonnull final NewCardPaymentData newCard) {
        // The first failure is returned, in this order: name, number, expiry presence, expiry
        // format, postal code, then security code.
        if (StringUtils.isEmpty(newCard.getCardholderName())) {
            return notifyError(PurchaseError.CODE_CARDHOLDER_NAME_REQUIRED,
                    PurchaseError.DESCRIPTION_CARDHOLDER_NAME_REQUIRED);
        }
        if (!isValidCardNumber(newCard.getFullPAN())) {
            return notifyError(PurchaseError.CODE_PAN_INVALID, PurchaseError.DESCRIPTION_PAN_INVALID);
        }
        // The empty check comes before the pattern, so a missing date gets its own code rather
        // than the format one.
        if (StringUtils.isEmpty(newCard.getCardExpiryDate())) {
            return notifyError(PurchaseError.CODE_CARD_EXPIRY_DATE_REQUIRED,
                    PurchaseError.DESCRIPTION_CARD_EXPIRY_DATE_REQUIRED);
        }
        if (!EXPIRY_DATE.matcher(newCard.getCardExpiryDate()).matches()) {
            return notifyError(PurchaseError.CODE_CARD_EXPIRY_DATE_FORMAT_INCORRECT,
                    PurchaseError.DESCRIPTION_CARD_EXPIRY_DATE_FORMAT_INCORRECT);
        }
        if (StringUtils.isEmpty(newCard.getPostalCode())) {
            return notifyError(PurchaseError.CODE_POSTAL_CODE_REQUIRED, PurchaseError.DESCRIPTION_POSTAL_CODE_REQUIRED);
        }
        return verifySecurityCode(newCard.getSecurityCode());
    }

    /**
     * An empty number would pass the Luhn sum, so it is refused first.
     */
    private boolean isValidCardNumber(@Nonnull final String cardNumber) {
        // This also keeps spaced input such as "4111 1111" away from the Luhn helper.
        if (!DIGITS.matcher(cardNumber).matches()) {
            return false;
        }
        try {
            // A LuhnAlgorithmException counts as an invalid number rather than being passed up, so
            // the caller only ever sees CODE_PAN_INVALID.
            return luhnAlgorithm.validateInput(cardNumber);
        } catch (final LuhnAlgorithmException e) {
            return false;
        }
    }

    @Nonnull
    private JobResult<Void> verifySecurityCode(@Nonnull final String securityCode) {
        // Checked empty first, then digits only, then length: "" fails as empty, "12a" on format,
        // and "12" and "12345" on length.
        if (StringUtils.isEmpty(securityCode)) {
            return notifyError(PurchaseError.CODE_SECURITY_CODE_EMPTY, "The security code is empty");
        }
        if (!DIGITS.matcher(securityCode).matches()) {
            return notifyError(PurchaseError.CODE_SECURITY_CODE_FORMAT_INCORRECT,
                    "The security code must consist of digits only");
        }
        if (securityCode.length() < 3 || securityCode.length() > 4) {
            return notifyError(PurchaseError.CODE_SECURITY_CODE_LENGTH_INCORRECT,
                    "The security code must be three or four digits long");
        }
        // Neither a value nor a failure: every check passed.
        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> notifyError(@Nonnull final Integer code, @Nonnull final String description) {
        return new JobResult<>(null, new PurchaseError(code, description));
    }
}

/*
 * Converts payment data in two steps. convertSecurePaymentDataToPaymentData swaps secure card data
 * for plain card data by reading the card number and security code back from the encrypted memory
 * storage under the order id. convertCardPaymentDataToPaymentModel maps plain card data onto the
 * NewCard or SavedCard model. Each method accepts only its two listed classes and throws
 * PaymentDataException for any other. Storage reads go through one helper that turns a failed read
 * or a missing value into that exception with the matching purchase error description, so a caller
 * gets either a complete result or an exception.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Address;
import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Turns the app's payment data into what a payment request carries. Secure card data holds no
 * card number or security code: the secure text views put them in the encrypted memory storage
 * under the order's id, and they are read back from there for that order only.
 */
public class PaymentDataFactory {

    /**
     * Read here under the order id; nothing in this class writes to it.
     */
    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    public PaymentDataFactory(@Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage) {
        this.encryptedMemoryStorage = encryptedMemoryStorage;
    }

    /**
     * Only the card number and security code come from storage; the name, expiry date, postal
     * code, email address and save choice are copied from the secure data. The orderId must be the
     * key the values were stored under.
     */
    @Nonnull
    public PaymentData convertSecurePaymentDataToPaymentData(@Nonnull final PaymentData paymentData,
                                                             @Nonnull final String orderId)
            throws PaymentDataException {
        if (paymentData instanceof SecureNewCardPaymentData) {
            final SecureNewCardPaymentData secureData = (SecureNewCardPaymentData) paymentData;
            // Builder arguments are evaluated in order, so the card number is read before the
            // security code; if the card number read throws, the security code is never read.
            return new NewCardPaymentData.Builder()
                    .setCardholderName(secureData.getCardholderName())
                    .setFullPAN(read(encryptedMemoryStorage.getPaymentCardNumber(orderId),
                            PurchaseError.DESCRIPTION_FAILED_GETTING_PAN, PurchaseError.DESCRIPTION_PAN_NOT_FOUND))
                    .setCardExpiryDate(secureData.getCardExpiryDate())
                    .setSecurityCode(readSecurityCode(orderId))
                    .setPostalCode(secureData.getPostalCode())
                    .setEmailAddress(secureData.getEmailAddress())
                    .setShouldSave(secureData.shouldSave())
                    .build();
        }
        // A saved card is named by its token, so only the security code is read from storage here.
        if (paymentData instanceof SecureSavedCardPaymentData) {
            final SecureSavedCardPaymentData secureData = (SecureSavedCardPaymentData) paymentData;
            return new SavedCardPaymentData.Builder()
                    .setToken(secureData.getToken())
                    .setSecurityCode(readSecurityCode(orderId))
                    .setEmailAddress(secureData.getEmailAddress())
                    .build();
        }
        // Any other class ends here, plain NewCardPaymentData included. The message uses
        // getClass(), so it reads as "class " followed by the full class name.
        throw new PaymentDataException("Payment data of class " + paymentData.getClass() + " is not secure card data.");
    }

    /**
     * Only card data makes a card payment; any other payment data has no payment model.
     */
    @Nonnull
    public PaymentModel convertCardPaymentDataToPaymentModel(@Nonnull final PaymentData paymentData)
            throws PaymentDataException {
        // The postal code is the only part of the address a new card carries; it is wrapped in an
        // Address of its own.
        if (paymentData instanceof NewCardPaymentData) {
            final NewCardPaymentData newCard = (NewCardPaymentData) paymentData;
            return new NewCard(newCard.getCardholderName(), newCard.getFullPAN(), newCard.getCardExpiryDate(),
                    newCard.getSecurityCode(), new Address(newCard.getPostalCode()), newCard.getShouldSave());
        }
        // The model takes only the token and security code; the saved card's email address does
        // not go into it.
        if (paymentData instanceof SavedCardPaymentData) {
            final SavedCardPaymentData savedCard = (SavedCardPaymentData) paymentData;
            return new SavedCard(savedCard.getToken(), savedCard.getSecurityCode());
        }
        // Secure card data also ends here, so it must go through
        // convertSecurePaymentDataToPaymentData first.
        throw new PaymentDataException("Payment data of class " + paymentData.getClass() + " is not card data.");
    }

    /**
     * Both secure kinds need the security code, so its read and its two error descriptions are
     * kept in one place.
     */
    @Nonnull
    private String readSecurityCode(@Nonnull final String orderId) throws PaymentDataException {
        return read(encryptedMemoryStorage.getSecurityCode(orderId),
                PurchaseError.DESCRIPTION_FAILED_GETTING_SECURITY_CODE, PurchaseError.DESCRIPTION_SECURITY_CODE_NOT_FOUND);
    }

    /**
     * The failure check comes first, so a failed read always reports failedDescription. Only a
     * read that succeeded but holds no value reports notFoundDescription.
     */
    @Nonnull
    private static String read(@Nonnull final Result<String> result,
                               @Nonnull final String failedDescription,
                               @Nonnull final String notFoundDescription) throws PaymentDataException {
        if (result.hasFailed()) {
            throw new PaymentDataException(failedDescription);
        }
        if (result.getSuccess() == null) {
            throw new PaymentDataException(notFoundDescription);
        }
        return result.getSuccess();
    }
}

package com.belsavik.talrovo.sdk.platform.storage;

/**
 * A platform independent interface which gives generic access to the encrypted memory storage
 * which is provided by the platform.
 */
public interface PlatformEncryptedMemoryStorage {

    /**
     * @param password a password to access the stored security code.
     * @return the security code from the encrypted platform provided storage.
     */
    Result<String> getSecurityCode(final String password);

    /**
     * @param passphrase a password to access the stored security code.
     * @param securityCode a string representing the security code.
     * @return a Result describing whether the operation was successful. If unsuccessful, the Result
     * will contain information about the failure.
     */
    Result<Void> saveSecurityCode(final String passphrase, final String securityCode);

    /**
     * Removes the security code from the platform's encrypted storage.
     */
    void removeSecurityCode();

    /**
     * @return The stored full Card Number.
     * @param passphrase a password to access the stored full Card Number.
     */
    Result<String> getPaymentCardNumber(final String passphrase);

    /**
     * @param passphrase a password to access the stored payment card number.
     * @param paymentCardNumber a string representing the payment card number.
     * @return a Result describing whether the operation was successful. If unsuccessful, the Result
     * will contain information about the failure.
     */
    Result<Void> savePaymentCardNumber(final String passphrase, final String paymentCardNumber);

    /**
     * Removes the payment card number from the platform's encrypted storage.
     */
    void removePaymentCardNumber();

}

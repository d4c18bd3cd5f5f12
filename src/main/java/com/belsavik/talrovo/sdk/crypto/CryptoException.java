package com.belsavik.talrovo.sdk.crypto;

/**
 * A key could not be made, stored or read, or data could not be hashed, encrypted or decrypted.
 */
public class CryptoException extends Exception {

    public CryptoException(final String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the underlying platform failure stays visible.
     */
    public CryptoException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

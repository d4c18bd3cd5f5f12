/*
 * Keeps a card's security code and number only as encrypted bytes in two fields, using a key store
 * key found under the passphrase as alias. Saving looks the key up and creates it when absent,
 * then encrypts the UTF-8 text with a fresh init vector; reading looks the key up again and
 * decrypts. Every public method is synchronized on the instance, so saves, reads and removals of
 * both fields do not interleave. Crypto failures come back as a StorageError in the Result.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.crypto.AESBytesDecryptor;
import com.belsavik.talrovo.sdk.crypto.AESBytesEncryptor;
import com.belsavik.talrovo.sdk.crypto.AESKeyGenerator;
import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.belsavik.talrovo.sdk.crypto.KeyStorageAES;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;

/**
 * Holds the card's security code and number in memory only, encrypted under a key store key whose
 * alias is the passphrase: without the passphrase there is no key to read them with.
 */
public class AndroidEncryptedMemoryStorage implements PlatformEncryptedMemoryStorage {

    private final KeyStorageAES keyStorageAES;
    private final AESKeyGenerator.Factory aesKeyGeneratorFactory;
    private final AESBytesEncryptor.Factory aesBytesEncryptorFactory;
    private final AESBytesDecryptor.Factory aesBytesDecryptorFactory;
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    /**
     * Null until a save succeeds and again after removal; a null field reads back as no value and
     * no failure.
     */
    private byte[] encryptedSecurityCode;
    private byte[] encryptedPaymentCardNumber;

    public AndroidEncryptedMemoryStorage(
            final KeyStorageAES keyStorageAES,
            final AESKeyGenerator.Factory aesKeyGeneratorFactory,
            final AESBytesEncryptor.Factory aesBytesEncryptorFactory,
            final AESBytesDecryptor.Factory aesBytesDecryptorFactory,
            final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.keyStorageAES = keyStorageAES;
        this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
        this.aesBytesEncryptorFactory = aesBytesEncryptorFactory;
        this.aesBytesDecryptorFactory = aesBytesDecryptorFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Override
    public synchronized Result<String> getSecurityCode(final String password) {
        return decrypt(password, encryptedSecurityCode, StorageError.CODE_SECURITY_CODE_DECRYPTION_FAILED);
    }

    @Override
    public synchronized Result<Void> saveSecurityCode(final String passphrase, final String securityCode) {
        final Result<byte[]> result = encrypt(passphrase, securityCode, StorageError.CODE_ENCRYPTION_CVV_FAILED);
        // A failed save leaves the previously stored code in place, so a later read still returns
        // the old one.
        if (!result.hasFailed()) {
            encryptedSecurityCode = result.getSuccess();
        }
        return new Result<>(null, result.getFailure());
    }

    @Override
    public synchronized void removeSecurityCode() {
        // Drops only the encrypted bytes; the key entry under the passphrase stays in the key
        // store.
        encryptedSecurityCode = null;
    }

    @Override
    public synchronized Result<String> getPaymentCardNumber(final String passphrase) {
        return decrypt(passphrase, encryptedPaymentCardNumber, StorageError.CODE_PAYMENT_CARD_NUMBER_DECRYPTION_FAILED);
    }

    @Override
    public synchronized Result<Void> savePaymentCardNumber(final String passphrase, final String paymentCardNumber) {
        final Result<byte[]> result = encrypt(passphrase, paymentCardNumber, StorageError.CODE_ENCRYPTION_PAN_FAILED);
        if (!result.hasFailed()) {
            encryptedPaymentCardNumber = result.getSuccess();
        }
        return new Result<>(null, result.getFailure());
    }

    @Override
    public synchronized void removePaymentCardNumber() {
        encryptedPaymentCardNumber = null;
    }

    private Result<byte[]> encrypt(final String passphrase, final String value, final Integer errorCode) {
        final SecretKey secretKey;
        try {
            final SecretKey storedKey = keyStorageAES.getSecretKeyEntry(passphrase);
            // The first save under a passphrase creates its key entry and later saves reuse it, so
            // one passphrase keeps one key for both the code and the card number.
            secretKey = storedKey != null ? storedKey : keyStorageAES.createSecretKeyEntry(passphrase);
        } catch (CryptoException e) {
            return failure(StorageError.CODE_CANNOT_SAVE_KEY, StorageError.DESCRIPTION_CANNOT_SAVE_KEY, e);
        }
        try {
            // A fresh init vector for every encryption, so saving the same value twice gives
            // different bytes.
            final byte[] initVector =
                    aesKeyGeneratorFactory.createInitVectorGenerator().generateSecretKey().getEncoded();
            return new Result<>(aesBytesEncryptorFactory.create(secretKey)
                    .encrypt(value.getBytes(StandardCharsets.UTF_8), initVector), null);
        } catch (CryptoException e) {
            return failure(errorCode, StorageError.DESCRIPTION_ENCRYPTION_FAILED, e);
        }
    }

    private Result<String> decrypt(final String passphrase, final byte[] encryptedValue, final Integer errorCode) {
        if (encryptedValue == null) {
            return new Result<>(null, null);
        }
        final SecretKey secretKey;
        try {
            secretKey = keyStorageAES.getSecretKeyEntry(passphrase);
        } catch (CryptoException e) {
            return failure(StorageError.CODE_CANNOT_READ_KEY, StorageError.DESCRIPTION_CANNOT_READ_KEY, e);
        }
        // A passphrase with no key entry yields a read-key error without a cause, since no
        // exception was thrown.
        if (secretKey == null) {
            return new Result<>(null,
                    new StorageError(StorageError.CODE_CANNOT_READ_KEY, StorageError.DESCRIPTION_CANNOT_READ_KEY));
        }
        try {
            // Decryption errors are reported under the caller's code, so security code and card
            // number failures stay distinct.
            return new Result<>(new String(
                    aesBytesDecryptorFactory.create(secretKey).decrypt(encryptedValue), StandardCharsets.UTF_8), null);
        } catch (CryptoException e) {
            return failure(errorCode, StorageError.DESCRIPTION_DECRYPTION_FAILED, e);
        }
    }

    /**
     * Wraps the converted exception as the cause of a StorageError and leaves the value null.
     */
    private <T> Result<T> failure(final Integer code, final String description, final Exception exception) {
        return new Result<>(null, new StorageError(code, description,
                exceptionToErrorConverter.convertExceptionToError(exception)));
    }
}

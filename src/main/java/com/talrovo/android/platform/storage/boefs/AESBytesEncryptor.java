package com.talrovo.android.platform.storage.boefs;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.talrovo.platform.reporting.ICrashReportingService;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds one encrypt and one decrypt cipher per key, reused across calls; each call re-initialises
 * the cipher with its own IV.
 */
class AESBytesEncryptor {

    //region Constants

    private static final String TAG = "AESBytesEncryptor";

    //endregion
    
    //region Fields

    private final ICrashReportingService crashReportingService;
    private final SecretKey secretKey;
    private final Cipher cipherEncrypt;
    private final Cipher cipherDecrypt;
    
    //endregion
    
    //region Constructors
    
    private AESBytesEncryptor(SecretKey secretKey, ICrashReportingService crashReportingService) throws CryptoException {
        this.secretKey = secretKey;
        this.crashReportingService = crashReportingService;
    
        try {
            // Separate instances let an encryption and a decryption run in parallel without
            // contending for one cipher lock.
            this.cipherEncrypt = Cipher
                    .getInstance("AES/CBC/PKCS7PADDING");
            this.cipherDecrypt = Cipher
                    .getInstance("AES/CBC/PKCS7PADDING");
        }
        catch (Exception e) {
            crashReportingService.reportTrappedException(TAG + ": Failed setting up Cipher instances for encryption and decryption", e);
            throw new CryptoException("Failed setting up Cipher instances for encryption and decryption", e);
        }
    }
    
    //endregion

    //region Public API
    
    /**
     * Returns the result of AES-CBC encryption using the secret key and the given initialization vector.
     * Access to the cipher is synchronized.
     *
     * @param unencryptedBytes the bytes to encrypt.
     * @param uniqueInitVectorBytes the initialization vector.
     * @return a resulting array of encrypted bytes.
     */
    byte[] encrypt(byte[] unencryptedBytes, byte[] uniqueInitVectorBytes) throws CryptoException {
        try {
            // The IV must be 16 bytes for AES-CBC, otherwise init throws and the call fails with
            // CryptoException.
            final AlgorithmParameterSpec algorithmParameterSpec = getAlgorithmParameterSpec(uniqueInitVectorBytes);
            // Cipher objects are not thread-safe, so init and doFinal must run as one step under
            // the lock.
            synchronized (cipherEncrypt) {
                cipherEncrypt.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParameterSpec);
                return cipherEncrypt.doFinal(unencryptedBytes);
            }
        }
        catch (Exception e) {
            // Every failure is reported and then rethrown, so callers never get partial output.
            crashReportingService.reportTrappedException(TAG + ": Failed encryption", e);
            throw new CryptoException("Failed encryption", e);
        }
    }
    
    /**
     * Returns the result of AES-CBC decryption using the secret key and the given initialization vector.
     * Access to the cipher is synchronized.
     *
     * @param encryptedBytes the bytes to decrypt.
     * @param uniqueInitVectorBytes the initialization vector.
     * @return a resulting array of unencrypted bytes.
     */
    byte[] decrypt(byte[] encryptedBytes, byte[] uniqueInitVectorBytes) throws CryptoException {
        try {
            final AlgorithmParameterSpec algorithmParameterSpec = getAlgorithmParameterSpec(uniqueInitVectorBytes);
            // Locking over init and doFinal stops a second thread from re-initialising the cipher
            // with another IV mid-operation.
            synchronized (cipherDecrypt) {
                cipherDecrypt.init(Cipher.DECRYPT_MODE, secretKey, algorithmParameterSpec);
                // A wrong key or IV usually shows up here as a padding failure, which becomes
                // CryptoException.
                return cipherDecrypt.doFinal(encryptedBytes);
            }
        }
        catch (Exception e) {
            crashReportingService.reportTrappedException(TAG + ": Failed decryption", e);
            throw new CryptoException("Failed decryption", e);
        }
    }
    
    //endregion
    
    //region Private API

    private AlgorithmParameterSpec getAlgorithmParameterSpec(byte[] uniqueInitVectorBytes) {
        return new IvParameterSpec(uniqueInitVectorBytes);
    }

    //endregion

    //region Static Factories API

    static class Factory {

        //region Fields

        private final ICrashReportingService crashReportingService;

        //endregion

        //region Constructors

        Factory(ICrashReportingService crashReportingService) {
            this.crashReportingService = crashReportingService;
        }

        //endregion

        //region Public API

        AESBytesEncryptor create(SecretKey secretKey) throws CryptoException {
            return new AESBytesEncryptor(secretKey, crashReportingService);
        }

        //endregion

    }

    //endregion
    
}

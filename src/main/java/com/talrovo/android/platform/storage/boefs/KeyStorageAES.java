package com.talrovo.android.platform.storage.boefs;

import com.belsavik.talrovo.sdk.crypto.CryptoException;

import java.security.KeyStore;

import javax.crypto.SecretKey;

/**
 * Keeps the old file storage's AES keys in the device's key store under their plain aliases, as
 * the old SDK kept them (the SDK's own key storage puts the brand in front of each alias).
 */
class KeyStorageAES {

    private final AESKeyGenerator.Factory aesKeyGeneratorFactory;
    private KeyStoreProxy keyStoreProxy;

    KeyStorageAES(final AESKeyGenerator.Factory aesKeyGeneratorFactory) {
        this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
    }

    /**
     * @return the key kept under the alias, or null when there is none
     */
    SecretKey getSecretKeyEntry(final String alias) throws CryptoException {
        try {
            // A missing alias gives null through the cast. An entry that is not a secret key fails
            // the cast, which is reported as a CryptoException below.
            return (SecretKey) getKeyStoreProxy().getKey(alias);
        } catch (Exception e) {
            throw new CryptoException("Failed reading key " + alias, e);
        }
    }

    /**
     * Makes a new random key and keeps it under the alias, in place of any key there.
     */
    SecretKey createSecretKeyEntry(final String alias) throws CryptoException {
        final SecretKey secretKey =
                aesKeyGeneratorFactory.createSecretKeyGenerator().generateSecretKey();
        try {
            // Setting an alias that already exists overwrites its old key, so files written under
            // that key cannot be read afterwards.
            getKeyStoreProxy().setEntry(alias, secretKey);
        } catch (Exception e) {
            throw new CryptoException("Failed creating key " + alias, e);
        }
        return secretKey;
    }

    // Opened on first use, so a key store that cannot be opened fails only the reads that need a key.
    private synchronized KeyStoreProxy getKeyStoreProxy() throws Exception {
        if (keyStoreProxy == null) {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android key store must be loaded, with a null parameter, before any entry can be
            // read or set.
            keyStore.load(null);
            keyStoreProxy = new KeyStoreProxy(keyStore);
        }
        return keyStoreProxy;
    }
}

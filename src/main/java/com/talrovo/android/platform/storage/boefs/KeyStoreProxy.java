/*
 * Wraps a KeyStore. Reads pass no password or protection, and each stored secret key gets a
 * KeyProtection limiting its later use to encrypt and decrypt with CBC and PKCS7 padding, with no
 * user authentication. Every operation passes on whatever exception the KeyStore throws.
 */
package com.talrovo.android.platform.storage.boefs;

import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.SecretKey;

/** Thin wrapper around a {@link KeyStore} holding {@link SecretKey} entries. */
class KeyStoreProxy {

    private final KeyStore keyStore;

    KeyStoreProxy(final KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    Key getKey(final String alias) throws Exception {
        try {
            // Passing null as the password means the store must give out keys without one.
            return keyStore.getKey(alias, null);
        } catch (Exception e) {
            throw e;
        }
    }

    KeyStore.Entry getEntry(final String alias) throws Exception {
        try {
            return keyStore.getEntry(alias, null);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * KeyStore.setEntry replaces any existing entry under the same alias, so calling this again
     * with an alias overwrites that key.
     */
    void setEntry(final String alias, final SecretKey secretKey) throws Exception {
        try {
            final KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(secretKey);
            final KeyStore.ProtectionParameter secretKeyProtectionParameter =
                    getSecretKeyProtectionParameter();

            keyStore.setEntry(alias, entry, secretKeyProtectionParameter);
        } catch (Exception e) {
            throw e;
        }
    }

    void deleteEntry(final String alias) throws Exception {
        try {
            keyStore.deleteEntry(alias);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The keystore enforces these settings whenever the stored key is used, so a cipher with
     * another block mode or padding is refused. With randomized encryption not required, the
     * caller may supply its own init vector.
     */
    private KeyStore.ProtectionParameter getSecretKeyProtectionParameter() {
        return new KeyProtection.Builder(
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setRandomizedEncryptionRequired(false)
                .setUserAuthenticationRequired(false)
                .build();
    }
}

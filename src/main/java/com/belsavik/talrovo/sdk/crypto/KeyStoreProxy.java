/*
 * Wraps a loaded KeyStore and passes every alias through the brand function before each lookup,
 * store or delete. Callers use plain aliases while the entries live under branded names. Secret
 * keys are always stored with one fixed protection profile.
 */
package com.belsavik.talrovo.sdk.crypto;

import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.crypto.SecretKey;

@SuppressWarnings("PMD")
public class KeyStoreProxy {

	private final KeyStore keyStore;
	private final PrependBrandFunction prependBrandFunction;

	KeyStoreProxy(
			KeyStore keyStore,
			PrependBrandFunction prependBrandFunction
	) {
		this.keyStore = keyStore;
		this.prependBrandFunction = prependBrandFunction;
	}

	/**
	 * Returns the raw store, so lookups made on it bypass alias branding.
	 */
	KeyStore getKeyStore() {
		return keyStore;
	}

	public Key getKey(String alias) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
		String brandedAlias = getBrandedAlias(alias);
		// Entries are read without a password, so null is passed as the protection argument.
		return keyStore.getKey(brandedAlias, null);
	}

	public KeyStore.Entry getEntry(String alias) throws Exception {
		String brandedAlias = getBrandedAlias(alias);
		return keyStore.getEntry(brandedAlias, null);
	}

	public void setEntry(String alias, SecretKey key) throws KeyStoreException {
		String brandedAlias = getBrandedAlias(alias);
		KeyStore.SecretKeyEntry secretKeyEntry = new KeyStore.SecretKeyEntry(key);
		KeyStore.ProtectionParameter secretKeyProtectionParameter = getSecretKeyProtectionParameter();
		keyStore.setEntry(brandedAlias, secretKeyEntry, secretKeyProtectionParameter);
	}

	public void deleteEntry(String alias) throws KeyStoreException {
		String brandedAlias = getBrandedAlias(alias);
		keyStore.deleteEntry(brandedAlias);
	}

	private KeyStore.ProtectionParameter getSecretKeyProtectionParameter() {
		// Imported keys may only encrypt and decrypt, using CBC with PKCS7 padding. Randomized
		// encryption is turned off so callers can supply their own IV, and the key can be used
		// without user authentication.
		return new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
				.setRandomizedEncryptionRequired(false)
				.setUserAuthenticationRequired(false)
				.build();
	}

	private String getBrandedAlias(String keyStoreAlias) {
		return prependBrandFunction.apply(keyStoreAlias);
	}

}

package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Provides a KeyStore encapsulated within the KeyStoreProxy.
 *
 * Having a KeyStoreProxy simplifies access to the KeyStore while encapsulating the branded nature of our
 * KeyStore implementation: the proxy brands all key alias usages so that no collisions occur between
 * multiple SDK implementations.
 */
public class KeyStoreProvider {

	private final PrependBrandFunction prependBrandFunction;

	KeyStoreProvider(
			PrependBrandFunction prependBrandFunction
	) {
		this.prependBrandFunction = prependBrandFunction;
	}

	public KeyStoreProxy provide() throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		keyStore.load(null);
		return new KeyStoreProxy(keyStore, prependBrandFunction);
	}

}

/*
 * Wires the crypto services into the service locator. Each getter builds its object once, caches
 * it in a field and returns that cached instance on later calls, so every consumer shares one
 * copy. Getters call one another to satisfy constructor arguments, so creation order follows the
 * dependencies rather than the order of lines in populateDependencies.
 */
package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;
import com.belsavik.talrovo.sdk.platform.info.AndroidOSVersionSupplier;
import com.belsavik.talrovo.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

public class AndroidCryptoModule extends Module {

	private AESBytesDecryptor.Factory aesBytesDecryptorFactory;
	private AESBytesEncryptor.Factory aesBytesEncryptorFactory;
	private AESKeyGenerator.Factory aesKeyGeneratorFactory;
	private KeyStorageAES keyStorageAES;
	private KeyStoreProvider keyStoreProvider;
	private MasterKeyProvider masterKeyProvider;
	private SecretKeyProvider secretKeyProvider;

	@Override
	protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> objectsMap) {
		addToMap(objectsMap, getKeyStoreProvider(serviceLocator));
		addToMap(objectsMap, getKeyStorageAES(serviceLocator));
		addToMap(objectsMap, getAESKeyGeneratorFactory());
		addToMap(objectsMap, getAESBytesDecryptorFactory());
		addToMap(objectsMap, getAESBytesEncryptorFactory());
		addToMap(objectsMap, getMasterKeyProvider(serviceLocator));
		addToMap(objectsMap, getSecretKeyProvider(serviceLocator));
	}

	private KeyStoreProvider getKeyStoreProvider(ServiceLocator serviceLocator) {
		if (keyStoreProvider == null) {
			keyStoreProvider = new KeyStoreProvider(serviceLocator.get(PrependBrandFunction.class));
		}
		return keyStoreProvider;
	}

	private KeyStorageAES getKeyStorageAES(ServiceLocator serviceLocator) {
		if (keyStorageAES == null) {
			// KeyStorageAES receives the same key generator factory and key store provider that
			// this module registers, because both getters return the cached fields.
			keyStorageAES = new KeyStorageAES(getAESKeyGeneratorFactory(),
					serviceLocator.get(BrandedFileStorage.class),
					getKeyStoreProvider(serviceLocator),
					serviceLocator.get(AndroidOSVersionSupplier.class)
			);
		}
		return keyStorageAES;
	}

	private AESKeyGenerator.Factory getAESKeyGeneratorFactory() {
		if (aesKeyGeneratorFactory == null) {
			aesKeyGeneratorFactory = new AESKeyGenerator.Factory();
		}
		return aesKeyGeneratorFactory;
	}

	private AESBytesDecryptor.Factory getAESBytesDecryptorFactory() {
		if (aesBytesDecryptorFactory == null) {
			aesBytesDecryptorFactory = new AESBytesDecryptor.Factory();
		}
		return aesBytesDecryptorFactory;
	}

	private AESBytesEncryptor.Factory getAESBytesEncryptorFactory() {
		if (aesBytesEncryptorFactory == null) {
			aesBytesEncryptorFactory = new AESBytesEncryptor.Factory();
		}
		return aesBytesEncryptorFactory;
	}

	private MasterKeyProvider getMasterKeyProvider(ServiceLocator serviceLocator) {
		if (masterKeyProvider == null) {
			// Reuses the cached KeyStorageAES. If getKeyStorageAES has not run yet, it is built
			// here first.
			masterKeyProvider = new MasterKeyProvider(
					getKeyStorageAES(serviceLocator),
					serviceLocator.get(BrandedFileStorage.class)
			);
		}
		return masterKeyProvider;
	}

	private SecretKeyProvider getSecretKeyProvider(ServiceLocator serviceLocator) {
		if (secretKeyProvider == null) {
			// Asking for this provider alone builds the whole chain: the master key provider
			// forces KeyStorageAES into existence, and that in turn creates KeyStoreProvider and
			// the generator factory.
			secretKeyProvider = new SecretKeyProvider(
					serviceLocator.get(BrandedFileStorage.class),
					getMasterKeyProvider(serviceLocator),
					getAESKeyGeneratorFactory(),
					getAESBytesDecryptorFactory(),
					getAESBytesEncryptorFactory()
			);
		}
		return secretKeyProvider;
	}

}

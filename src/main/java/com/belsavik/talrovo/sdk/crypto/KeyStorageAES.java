package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.platform.info.AndroidOSVersionSupplier;
import com.belsavik.talrovo.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Folder;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps AES keys by alias in the device's key store. The key store holds AES keys only from API
 * level 23 on; before that the keys are kept in the SDK's branded files.
 */
public class KeyStorageAES {

	/**
	 * Checked on every call, so the choice of key store or files is made per call, not once.
	 */
	private static final int FIRST_API_LEVEL_WITH_AES_KEY_STORE = 23;

	private final AESKeyGenerator.Factory aesKeyGeneratorFactory;
	private final BrandedFileStorage brandedFileStorage;
	private final KeyStoreProvider keyStoreProvider;
	private final AndroidOSVersionSupplier androidOSVersionSupplier;
	/**
	 * Made on first use by getKeyStoreProxy and then kept.
	 */
	private KeyStoreProxy keyStoreProxy;

	KeyStorageAES(AESKeyGenerator.Factory aesKeyGeneratorFactory,
				  BrandedFileStorage brandedFileStorage,
				  KeyStoreProvider keyStoreProvider,
				  AndroidOSVersionSupplier androidOSVersionSupplier) {
		this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
		this.brandedFileStorage = brandedFileStorage;
		this.keyStoreProvider = keyStoreProvider;
		this.androidOSVersionSupplier = androidOSVersionSupplier;
	}

	/**
	 * @return the key kept under the alias, or null when there is none
	 */
	public SecretKey getSecretKeyEntry(String alias) throws CryptoException {
		try {
			if (hasAESKeyStore()) {
				// A failed key store read or a cast failure is also reported as CryptoException.
				return (SecretKey) getKeyStoreProxy().getKey(alias);
			}
			// Below API level 23, each key is a file named by its alias in the key store folder;
			// no file means no key.
			if (!brandedFileStorage.containsFile(Folder.getKeyStoreFolderName(), alias)) {
				return null;
			}
			// The file holds the key's raw encoded bytes as createSecretKeyEntry saved them.
			return new SecretKeySpec(brandedFileStorage.getFileContents(Folder.getKeyStoreFolderName(), alias), "AES");
		}
		catch (Exception e) {
			throw new CryptoException("Failed reading key " + alias, e);
		}
	}

	/**
	 * Makes a new random key and keeps it under the alias, in place of any key there.
	 */
	public SecretKey createSecretKeyEntry(String alias) throws CryptoException {
		// Made outside the try, so a generator failure reaches the caller with its own message.
		SecretKey secretKey = aesKeyGeneratorFactory.createSecretKeyGenerator().generateSecretKey();
		try {
			if (hasAESKeyStore()) {
				getKeyStoreProxy().setEntry(alias, secretKey);
			}
			else {
				brandedFileStorage.saveFileContents(Folder.getKeyStoreFolderName(), alias, secretKey.getEncoded());
			}
		}
		catch (Exception e) {
			throw new CryptoException("Failed creating key " + alias, e);
		}
		// The generated key is returned as it is, not read back from where it was kept.
		return secretKey;
	}

	private boolean hasAESKeyStore() {
		return androidOSVersionSupplier.get() >= FIRST_API_LEVEL_WITH_AES_KEY_STORE;
	}

	/**
	 * Synchronized so that two first uses make only one proxy.
	 */
	private synchronized KeyStoreProxy getKeyStoreProxy() throws Exception {
		if (keyStoreProxy == null) {
			keyStoreProxy = keyStoreProvider.provide();
		}
		return keyStoreProxy;
	}

}

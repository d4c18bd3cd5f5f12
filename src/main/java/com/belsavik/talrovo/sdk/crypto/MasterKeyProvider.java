package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.FileStorageException;
import com.belsavik.talrovo.sdk.platform.storage.Folder;

import javax.crypto.SecretKey;

/**
 * Gives the one master key that the encrypted files' keys are encrypted under, making it on first
 * use.
 */
public class MasterKeyProvider {

	/**
	 * The alias is the only link to the stored key. Changing it finds no key, so every folder key
	 * is deleted as below.
	 */
	private static final String ALIAS_MASTER_KEY = "com.belsavik.talrovo.sdk.EncryptedFileStorageMasterKey";

	private final KeyStorageAES keyStorageAES;
	private final BrandedFileStorage brandedFileStorage;
	private SecretKey masterKey;

	MasterKeyProvider(KeyStorageAES keyStorageAES, BrandedFileStorage brandedFileStorage) {
		this.keyStorageAES = keyStorageAES;
		this.brandedFileStorage = brandedFileStorage;
	}

	/**
	 * Synchronized: two first calls at once would each make a key, and files' keys made under the
	 * first would be lost with it.
	 */
	public synchronized SecretKey getMasterKey() throws CryptoException {
		// Cached after the first call; later calls do not touch the key store.
		if (masterKey == null) {
			SecretKey secretKey = keyStorageAES.getSecretKeyEntry(ALIAS_MASTER_KEY);
			if (secretKey == null) {
				// The key store is not restored with the app's files: keys kept under a lost master
				// key can no longer be read, so they go, and new ones are made under the new key.
				try {
					// Deleting comes before the new key is made. If making the key then fails, the
					// old keys are already gone, and the next call tries again.
					brandedFileStorage.deleteFiles(Folder.getKeysFolderName());
				}
				catch (FileStorageException e) {
					throw new CryptoException("Failed deleting the keys of a lost master key", e);
				}
				secretKey = keyStorageAES.createSecretKeyEntry(ALIAS_MASTER_KEY);
			}
			masterKey = secretKey;
		}
		return masterKey;
	}

}

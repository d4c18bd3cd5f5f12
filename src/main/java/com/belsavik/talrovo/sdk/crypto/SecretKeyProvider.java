/*
 * Returns the AES key of a folder of encrypted files. The key is kept in the keys folder in a file
 * named after the folder, encrypted under the master key. If the file exists, the key is
 * decrypted. Otherwise a new key is generated, encrypted, saved and returned. MasterKeyProvider is
 * always asked first, because making a new master key empties the keys folder.
 */
package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.platform.storage.BrandedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.FileStorageException;
import com.belsavik.talrovo.sdk.platform.storage.Folder;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gives each folder of encrypted files its own key, kept encrypted under the master key in the
 * keys folder and made on first use.
 */
public class SecretKeyProvider {

	private final BrandedFileStorage brandedFileStorage;
	private final MasterKeyProvider masterKeyProvider;
	private final AESKeyGenerator.Factory aesKeyGeneratorFactory;
	private final AESBytesDecryptor.Factory aesBytesDecryptorFactory;
	private final AESBytesEncryptor.Factory aesBytesEncryptorFactory;

	SecretKeyProvider(BrandedFileStorage brandedFileStorage,
					  MasterKeyProvider masterKeyProvider,
					  AESKeyGenerator.Factory aesKeyGeneratorFactory,
					  AESBytesDecryptor.Factory aesBytesDecryptorFactory,
					  AESBytesEncryptor.Factory aesBytesEncryptorFactory) {
		this.brandedFileStorage = brandedFileStorage;
		this.masterKeyProvider = masterKeyProvider;
		this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
		this.aesBytesDecryptorFactory = aesBytesDecryptorFactory;
		this.aesBytesEncryptorFactory = aesBytesEncryptorFactory;
	}

	/**
	 * Synchronized so that two first writes to a folder do not each make its key.
	 */
	public synchronized SecretKey getSecretKey(String folder) throws CryptoException {
		// This must come before the containsFile check. If the master key was lost, this call
		// deletes the keys folder, so the check below finds no file and makes a new key instead of
		// trying to decrypt one under the lost master key.
		SecretKey masterKey = masterKeyProvider.getMasterKey();
		try {
			if (brandedFileStorage.containsFile(Folder.getKeysFolderName(), folder)) {
				// The file holds the 16-byte init vector followed by the encrypted key. For a
				// 32-byte key, PKCS7 padding adds a whole block, giving 48 encrypted bytes and a
				// 64-byte file.
				byte[] encryptedKey = brandedFileStorage.getFileContents(Folder.getKeysFolderName(), folder);
				return new SecretKeySpec(aesBytesDecryptorFactory.create(masterKey).decrypt(encryptedKey), "AES");
			}
			// createSecretKeyGenerator makes 256-bit keys, so the key is 32 bytes.
			SecretKey secretKey = aesKeyGeneratorFactory.createSecretKeyGenerator().generateSecretKey();
			// The init vector is the encoded form of a new 128-bit key, which is 16 random bytes,
			// the size that AESBytesDecryptor splits off.
			byte[] initVector = aesKeyGeneratorFactory.createInitVectorGenerator().generateSecretKey().getEncoded();
			// The key is saved before it is returned. If saving throws, the caller gets an
			// exception instead of a key, so no data is encrypted under a key that was not kept.
			brandedFileStorage.saveFileContents(Folder.getKeysFolderName(), folder,
					aesBytesEncryptorFactory.create(masterKey).encrypt(secretKey.getEncoded(), initVector));
			return secretKey;
		}
		catch (FileStorageException e) {
			// Only storage failures are wrapped here. A CryptoException from the master key, the
			// generators, the encryption or the decryption passes through unchanged.
			throw new CryptoException("Failed getting the key of folder " + folder, e);
		}
	}

}

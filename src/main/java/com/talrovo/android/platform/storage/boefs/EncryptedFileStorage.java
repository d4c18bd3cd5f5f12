/*
 * Reads files whose contents were encrypted with a per-folder AES key, and deletes files.
 * getFileContents loads the raw bytes through the wrapped BytesFileStorage. It then loads that
 * folder's key, which is kept encrypted in the "Keys" folder, and decrypts it with a master key
 * held in KeyStorageAES. The folder key decrypts the data, and the result is decoded as UTF-8. The
 * master-key encryptor and the init vector generator are created on first use and then kept in
 * fields for the life of the instance.
 */
package com.talrovo.android.platform.storage.boefs;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.talrovo.android.platform.storage.StringFileStorage;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Encrypted file storage. */
public class EncryptedFileStorage implements StringFileStorage {

    /**
     * Alias of the master key in KeyStorageAES; the key is looked up on the first decrypt and
     * created there if absent.
     */
    private static final String ALIAS_MASTER_KEY = "com.belsavik.talrovo.sdk.EncryptedFileStorageMasterKey";
    private static final String TAG = "EncryptedFileStorage";
    private final AESKeyGenerator.Factory aesKeyGeneratorFactory;
    private final AESBytesEncryptor.Factory aesBytesEncryptorFactory;
    /**
     * Holds both the data files and the encrypted per-folder key files, which sit in the "Keys"
     * folder.
     */
    private final BytesFileStorage fileStorage;
    private final KeyStorageAES keyStorage;
    /**
     * Both fields stay null until first needed, then are reused by every later call.
     */
    private AESKeyGenerator aesInitVectorGenerator;
    private AESBytesEncryptor aesBytesEncryptorForMasterKey;

    /**
     * Nothing is read or created here, so the keystore and the key files are untouched until the
     * first read.
     */
    EncryptedFileStorage(
            BytesFileStorage fileStorage,
            KeyStorageAES keyStorage,
            AESKeyGenerator.Factory aesKeyGeneratorFactory,
            AESBytesEncryptor.Factory aesBytesEncryptorFactory) {

        this.fileStorage = fileStorage;
        this.keyStorage = keyStorage;
        this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
        this.aesBytesEncryptorFactory = aesBytesEncryptorFactory;
    }

    @Override
    public GetValueResult<String> getFileContents(final String folder, final String filename) {
        try {
            GetValueResult<byte[]> getValueResult = fileStorage.getFileContents(folder, filename);
            // A storage error is passed on as it is, while a null value with no error means the
            // file is missing; that case returns the same empty result without loading any key.
            if (getValueResult.hasFailed()) {
                return new GetValueResult<>(null, getValueResult.getError());
            }
            byte[] data = getValueResult.getValue();
            if (data == null) {
                return new GetValueResult<>(null, null);
            }
            // The folder key is reloaded and decrypted on every call rather than cached.
            AESBytesEncryptor aesBytesEncryptor = getAESBytesEncryptorForFolder(folder);
            byte[] decryptedData = getDecryptedData(aesBytesEncryptor, data);
            String value = new String(decryptedData, "UTF-8");
            return new GetValueResult<>(value, null);
        } catch (CryptoException | UnsupportedEncodingException e) {
            return new GetValueResult<>(null, TAG + ": Failed getting file contents");
        }
    }

    @Override
    public boolean deleteFile(final String folder, final String filename) {
        // Only the data file is removed; the folder's key file in "Keys" is not touched by this
        // call.
        return fileStorage.deleteFile(folder, filename);
    }

    private AESBytesEncryptor getAESBytesEncryptorForFolder(String folder) throws CryptoException {
        // The key file is named after the folder, so reading ("notes", "a.txt") loads its key from
        // ("Keys", "notes").
        GetValueResult<byte[]> getValueResult = fileStorage.getFileContents("Keys", folder);
        if (getValueResult.hasFailed()) {
            throw new CryptoException(getValueResult.getError());
        }
        byte[] encryptedEncryptorKeyBytes = getValueResult.getValue();
        // This runs before the null check below, so the master key can be created in the keystore
        // even when the key file turns out to be missing.
        AESBytesEncryptor aesBytesEncryptorForMasterKey = getAESBytesEncryptorForMasterKey();
        // Unlike a missing data file, a missing key file is thrown as an error and ends up as a
        // failed result.
        if (encryptedEncryptorKeyBytes == null) {
            throw new CryptoException("Failed saving.");
        }
        byte[] encryptorKeyBytes =
                getDecryptedData(aesBytesEncryptorForMasterKey, encryptedEncryptorKeyBytes);
        // The decrypted bytes are used directly as the raw AES key, so their length fixes the AES
        // key size.
        SecretKeySpec encryptorKey = new SecretKeySpec(encryptorKeyBytes, "AES");
        return aesBytesEncryptorFactory.create(encryptorKey);
    }


    private AESKeyGenerator getAESInitVectorGenerator() throws CryptoException {
        if (aesInitVectorGenerator == null) {
            aesInitVectorGenerator = aesKeyGeneratorFactory.createInitVectorGenerator();
        }
        return aesInitVectorGenerator;
    }

    private AESBytesEncryptor getAESBytesEncryptorForMasterKey() throws CryptoException {
        if (aesBytesEncryptorForMasterKey == null) {
            // The keystore is consulted only once per instance, because the encryptor built from
            // the key is cached in the field.
            SecretKey masterKey = keyStorage.getSecretKeyEntry(ALIAS_MASTER_KEY);
            if (masterKey == null) {
                masterKey = keyStorage.createSecretKeyEntry(ALIAS_MASTER_KEY);
            }
            aesBytesEncryptorForMasterKey = aesBytesEncryptorFactory.create(masterKey);
        }
        return aesBytesEncryptorForMasterKey;
    }

    // The stored data starts with the init vector, followed by the encrypted bytes.
    private byte[] getDecryptedData(AESBytesEncryptor aesBytesEncryptor, byte[] data)
            throws CryptoException {
        // The IV length is taken from the generator's size in bits; for example, 128 bits gives 16
        // bytes, so bytes 0 to 15 are the IV and the rest is ciphertext. If data is shorter than
        // blockSize, copyOfRange throws IllegalArgumentException.
        int blockSize = getAESInitVectorGenerator().getKeySizeBits() / 8;
        byte[] initVector = Arrays.copyOf(data, blockSize);
        byte[] encryptedBytes = Arrays.copyOfRange(data, blockSize, data.length);
        return aesBytesEncryptor.decrypt(encryptedBytes, initVector);
    }
}

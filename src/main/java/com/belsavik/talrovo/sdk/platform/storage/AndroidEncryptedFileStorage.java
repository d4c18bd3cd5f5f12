/*
 * Stores byte files encrypted under a per-folder key, on top of a branded file storage that does
 * the actual reading and writing. Saves draw a new init vector for each write and get the folder's
 * key from the secret key provider, and reads decrypt with the same folder's key. Every method
 * turns a crypto or file storage exception into a failed Result carrying a StorageError with the
 * converted exception as its cause. Containment, last-modified date and deletion pass straight
 * through without any cryptography.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.crypto.AESBytesDecryptor;
import com.belsavik.talrovo.sdk.crypto.AESBytesEncryptor;
import com.belsavik.talrovo.sdk.crypto.AESKeyGenerator;
import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.belsavik.talrovo.sdk.crypto.SecretKeyProvider;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

import java.util.Date;

/**
 * Encrypts each file with its folder's key and a fresh init vector, kept in front of the
 * encrypted bytes, and keeps it in the branded, obfuscated file storage.
 */
public class AndroidEncryptedFileStorage implements PlatformEncryptedFileStorage {

    private final BrandedFileStorage fileStorage;
    private final AESKeyGenerator.Factory aesKeyGeneratorFactory;
    private final AESBytesDecryptor.Factory aesBytesDecryptorFactory;
    private final AESBytesEncryptor.Factory aesBytesEncryptorFactory;
    private final SecretKeyProvider secretKeyProvider;
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public AndroidEncryptedFileStorage(
            final BrandedFileStorage fileStorage,
            final AESKeyGenerator.Factory aesKeyGeneratorFactory,
            final AESBytesDecryptor.Factory aesBytesDecryptorFactory,
            final AESBytesEncryptor.Factory aesBytesEncryptorFactory,
            final SecretKeyProvider secretKeyProvider,
            final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.fileStorage = fileStorage;
        this.aesKeyGeneratorFactory = aesKeyGeneratorFactory;
        this.aesBytesDecryptorFactory = aesBytesDecryptorFactory;
        this.aesBytesEncryptorFactory = aesBytesEncryptorFactory;
        this.secretKeyProvider = secretKeyProvider;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Override
    public Result<Void> saveFileContents(final String folder, final String filename, final byte[] value) {
        try {
            // The init vector is taken from the encoded bytes of a freshly generated key, so each
            // save of the same content gives different stored bytes.
            final byte[] initVector =
                    aesKeyGeneratorFactory.createInitVectorGenerator().generateSecretKey().getEncoded();
            // The key is looked up by folder name, so a file must be read back through the same
            // folder for the same key to be used.
            final AESBytesEncryptor encryptor =
                    aesBytesEncryptorFactory.create(secretKeyProvider.getSecretKey(folder));
            fileStorage.saveFileContents(folder, filename, encryptor.encrypt(value, initVector));
            return new Result<>(null, null);
        } catch (CryptoException | FileStorageException e) {
            return failure(StorageError.CODE_WRITE_FAILED,
                    String.format(StorageError.PARTIAL_DESCRIPTION_WRITE_FAILED, filename, folder), e);
        }
    }

    @Override
    public Result<byte[]> getFileContents(final String folder, final String filename) {
        try {
            // A missing file is not a failure: it returns neither contents nor error, which
            // callers such as the credential storage treat as no value.
            if (!fileStorage.containsFile(folder, filename)) {
                return new Result<>(null, null);
            }
            final byte[] data = fileStorage.getFileContents(folder, filename);
            final AESBytesDecryptor decryptor =
                    aesBytesDecryptorFactory.create(secretKeyProvider.getSecretKey(folder));
            // The decryptor gets the stored bytes whole, init vector included, with no separate
            // vector argument.
            return new Result<>(decryptor.decrypt(data), null);
        } catch (CryptoException | FileStorageException e) {
            return failure(StorageError.CODE_READ_FAILED,
                    String.format(StorageError.PARTIAL_DESCRIPTION_READ_FAILED, filename, folder), e);
        }
    }

    @Override
    public Result<Boolean> containsFile(final String folder, final String filename) {
        try {
            // Answers from the underlying storage alone; the contents are not decrypted, so a file
            // that would fail to decrypt still counts as present.
            return new Result<>(fileStorage.containsFile(folder, filename), null);
        } catch (FileStorageException e) {
            return failure(StorageError.CODE_FAILED_CONTAINS_FILE,
                    String.format(StorageError.DESCRIPTION_ENCRYPTION_CONTAINS_FAILED, folder, filename), e);
        }
    }

    @Override
    public Result<Date> getLastModifiedDate(final String folder, final String filename) {
        try {
            return new Result<>(fileStorage.getLastModifiedDate(folder, filename), null);
        } catch (FileStorageException e) {
            return failure(StorageError.CODE_GET_LAST_MODIFIED_DATE_FAILED,
                    String.format(StorageError.DESCRIPTION_ENCRYPTION_GET_LAST_MODIFIED_DATE, folder, filename), e);
        }
    }

    @Override
    public Result<Void> deleteFile(final String folder, final String filename) {
        try {
            // The file storage fails on a missing file; here that is nothing to delete.
            if (fileStorage.containsFile(folder, filename)) {
                fileStorage.deleteFile(folder, filename);
            }
            return new Result<>(null, null);
        } catch (FileStorageException e) {
            return failure(StorageError.CODE_DELETE_FAILED,
                    String.format(StorageError.PARTIAL_DESCRIPTION_DELETE_FAILED, filename, folder), e);
        }
    }

    @Override
    public Result<Void> deleteFiles(final String folder) {
        try {
            // Clears the whole folder in one call; unlike deleteFile there is no containment check
            // first, so the underlying storage decides what an empty or missing folder means.
            fileStorage.deleteFiles(folder);
            return new Result<>(null, null);
        } catch (FileStorageException e) {
            return failure(StorageError.CODE_DELETE_FOLDER_FAILED,
                    String.format(StorageError.PARTIAL_DESCRIPTION_DELETE_FOLDER_FAILED, folder), e);
        }
    }

    /**
     * Shared by every failing path: a null value with a StorageError of the given code and
     * description, wrapping the exception as converted by the exception converter.
     */
    private <T> Result<T> failure(final Integer code, final String description, final Exception exception) {
        return new Result<>(null, new StorageError(code, description,
                exceptionToErrorConverter.convertExceptionToError(exception)));
    }
}

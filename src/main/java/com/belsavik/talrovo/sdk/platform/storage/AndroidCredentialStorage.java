/*
 * Stores string credentials by passing UTF-8 bytes to and from the encrypted file storage, always
 * under the credentials folder, so each credential is encrypted with that folder's key.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import java.nio.charset.StandardCharsets;

/**
 * Keeps each credential as a UTF-8 text file, named by its key, in the credentials folder of the
 * encrypted file storage.
 */
public class AndroidCredentialStorage implements PlatformCredentialStorage {

    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public AndroidCredentialStorage(final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    @Override
    public Result<String> getValueForKey(final String key) {
        final Result<byte[]> result =
                encryptedFileStorage.getFileContents(Folder.getCredentialsFolderName(), key);
        // A missing credential comes back with neither value nor failure, since the file storage
        // reports a missing file that way; a read failure is passed on with a null value.
        if (result.hasFailed() || result.getSuccess() == null) {
            return new Result<>(null, result.getFailure());
        }
        return new Result<>(new String(result.getSuccess(), StandardCharsets.UTF_8), null);
    }

    @Override
    public Result<Void> saveValueForKey(final String key, final String value) {
        return encryptedFileStorage.saveFileContents(
                Folder.getCredentialsFolderName(), key, value.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Result<Void> deleteValueForKey(final String key) {
        return encryptedFileStorage.deleteFile(Folder.getCredentialsFolderName(), key);
    }
}

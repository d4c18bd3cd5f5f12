package com.talrovo.android.platform.storage.boefs;

import android.text.TextUtils;

import com.belsavik.talrovo.sdk.crypto.CryptoException;

import java.util.List;

/**
 * Stores obfuscated files and folders. Delegates to another {@link BytesFileStorage} for file
 * storage.
 */
class ObfuscatedFileStorage implements BytesFileStorage {

    private final BytesFileStorage fileStorage;
    private final StringObfuscator stringObfuscator;

    ObfuscatedFileStorage(
            final BytesFileStorage fileStorage, final StringObfuscator stringObfuscator) {

        this.fileStorage = fileStorage;
        this.stringObfuscator = stringObfuscator;
    }

    @Override
    public boolean saveFileContents(final String key, final String filename, final byte[] value) {
        // The names are checked before hashing, because an empty name would still hash to a
        // valid-looking stored name.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(filename)) {
            return false;
        }
        try {
            final String obfuscatedKey = stringObfuscator.obfuscate(key);
            final String obfuscatedFilename = stringObfuscator.obfuscate(filename);
            // Folder and filename are hashed separately, so ("Keys", "notes") is stored as two
            // 64-character hex names, one nested in the other.
            return fileStorage.saveFileContents(obfuscatedKey, obfuscatedFilename, value);

        } catch (CryptoException e) {
            return false;
        }
    }

    @Override
    public GetValueResult<byte[]> getFileContents(
            final String folderName, final String filename) {
        if (TextUtils.isEmpty(folderName)) {
            return new GetValueResult<>(null, "Cannot get file contents for null or empty folder name.");
        }
        if (TextUtils.isEmpty(filename)) {
            return new GetValueResult<>(null, "Cannot get file contents for null or empty filename.");
        }
        try {
            final String obfuscatedKey = stringObfuscator.obfuscate(folderName);
            final String obfuscatedFilename = stringObfuscator.obfuscate(filename);
            // The wrapped result is returned as it is, including the null-value, no-error result
            // for a missing file.
            return fileStorage.getFileContents(obfuscatedKey, obfuscatedFilename);

        } catch (CryptoException e) {
            return new GetValueResult<>(null, "Failed getting file contents because of a Crypto exception.");
        }
    }

    @Override
    public boolean deleteFile(final String folder, final String filename) {
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(filename)) {
            return false;
        }
        try {
            final String obfuscatedKey = stringObfuscator.obfuscate(folder);
            final String obfuscatedFilename = stringObfuscator.obfuscate(filename);
            return fileStorage.deleteFile(obfuscatedKey, obfuscatedFilename);

        } catch (CryptoException e) {
            return false;
        }
    }

    @Override
    public boolean deleteFiles(final String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        try {
            final String obfuscatedKey = stringObfuscator.obfuscate(folderName);
            // Only the folder name needs hashing, because the wrapped call removes everything
            // inside that hashed folder.
            return fileStorage.deleteFiles(obfuscatedKey);

        } catch (CryptoException e) {
            return false;
        }
    }

    @Override
    public GetValueResult<List<String>> listFiles(final String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return new GetValueResult<>(null, "Cannot list files for null or empty folder name.");
        }
        try {
            final String obfuscatedKey = stringObfuscator.obfuscate(folderName);
            // The listed names are the stored hashed names, not the originals; SHA-256 is one-way,
            // so the originals cannot be rebuilt from this list.
            return fileStorage.listFiles(obfuscatedKey);

        } catch (CryptoException e) {
            return new GetValueResult<>(null, "Failed listing files because of a Crypto exception.");
        }
    }
}

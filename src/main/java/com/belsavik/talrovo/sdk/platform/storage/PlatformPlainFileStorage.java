package com.belsavik.talrovo.sdk.platform.storage;

/**
 * A platform independent interface to plain (unencrypted) files, by absolute path.
 */
public interface PlatformPlainFileStorage {

    Result<Boolean> containsFile(String filePath);

    /**
     * Takes one full path, unlike the encrypted storage's folder and file name pair.
     */
    Result<byte[]> getFileContents(String filePath);
}

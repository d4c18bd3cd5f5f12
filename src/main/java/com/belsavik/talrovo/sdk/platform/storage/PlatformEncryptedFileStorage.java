package com.belsavik.talrovo.sdk.platform.storage;

import java.util.Date;

/**
 * A platform independent interface to the files the platform keeps encrypted, by folder and file
 * name. A missing file reads as a success holding null.
 */
public interface PlatformEncryptedFileStorage {

    Result<Void> saveFileContents(String folder, String filename, byte[] value);

    /**
     * Check hasFailed before the value: a null success means there is no file, not a read error.
     */
    Result<byte[]> getFileContents(String folder, String filename);

    Result<Boolean> containsFile(String folder, String filename);

    /**
     * Same rule as the other reads: a failure reports an error, not a missing file.
     */
    Result<Date> getLastModifiedDate(String folder, String filename);

    /**
     * Deleting a missing file succeeds.
     */
    Result<Void> deleteFile(String folder, String filename);

    /**
     * Deletes every file in the folder.
     */
    Result<Void> deleteFiles(String folder);
}

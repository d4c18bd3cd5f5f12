package com.talrovo.android.platform.storage.boefs;

import java.util.List;

/**
 * Files of bytes kept by folder and file name; each decorator of the file storage stack implements
 * it over the next.
 */
public interface BytesFileStorage {

    boolean saveFileContents(String folderName, String fileName, byte[] contents);

    /**
     * A missing file gives a null value with no error.
     */
    GetValueResult<byte[]> getFileContents(String folderName, String fileName);

    boolean deleteFile(String folderName, String fileName);

    /**
     * Takes a folder name only, so every file in that folder is covered.
     */
    boolean deleteFiles(String folderName);

    /**
     * Comes back as a GetValueResult, so a failure can be told apart from an empty folder.
     */
    GetValueResult<List<String>> listFiles(String folderName);
}

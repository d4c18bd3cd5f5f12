package com.talrovo.android.platform.storage;

import com.talrovo.android.platform.storage.boefs.GetValueResult;

/**
 * Text files kept by folder and file name.
 */
public interface StringFileStorage {

    /**
     * A missing file gives a null value with no error.
     */
    GetValueResult<String> getFileContents(String folder, String filename);

    /**
     * Reports success as a boolean; the interface does not say how a missing file counts.
     */
    boolean deleteFile(String folder, String filename);
}

package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.helpers.StringUtils;

/**
 * Central place for filenames used by the storage layer.
 */
public class Filenames {

    /**
     * @return the filename that the file storage version should be written to
     */
    public static String getFileStorageVersionFilename() {
        // The name is built from bytes at runtime rather than written as a string literal.
        return StringUtils.convertBytesToString(new byte[] {0x56, 0x65, 0x72, 0x73, 0x69, 0x6F, 0x6E});
    }

}

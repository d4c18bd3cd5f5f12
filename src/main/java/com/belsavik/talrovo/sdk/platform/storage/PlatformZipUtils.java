package com.belsavik.talrovo.sdk.platform.storage;

/**
 * A platform independent interface to zip archives.
 */
public interface PlatformZipUtils {

    /**
     * Extracts every entry of the archive into the folder (made if missing), over files already
     * there.
     */
    Result<Void> unzip(byte[] zipData, String targetDirectoryPath);
}

package com.talrovo.platform.system;

import java.io.InputStream;

/**
 * The device's identity and the files the old SDK stored, as the platform gives them.
 */
public interface ISystemServices {

    String getDeviceId();

    String getDeviceModel();

    String getUniqueId();

    /**
     * Answers null when the stored file cannot be opened.
     */
    InputStream getInputStreamForStorage(String filename);

    /**
     * Streams from getInputStreamForStorage are closed through here, including after a failed
     * read.
     */
    void closeStream(InputStream inputStream);

    boolean doesFileExist(String filename);

    boolean deleteFile(String filename);
}

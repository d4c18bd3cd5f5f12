package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.platform.crypto.UUIDGenerator;
import com.talrovo.android.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file that is written whole or not at all: the bytes go to a temporary file in the SDK's cache
 * folder, which then takes the file's place in one rename, so a crash mid-write never leaves a
 * torn file (DeleteOldCachedFilesJob clears the temporary files such a crash leaves).
 */
public class FullyAtomicFile {

    private final File file;
    private final File cacheDirectory;
    private final UUIDGenerator uuidGenerator;

    private FullyAtomicFile(final File file, final File cacheDirectory, final UUIDGenerator uuidGenerator) {
        this.file = file;
        this.cacheDirectory = cacheDirectory;
        this.uuidGenerator = uuidGenerator;
    }

    File getParentFile() {
        return file.getParentFile();
    }

    boolean exists() {
        return file.exists();
    }

    /**
     * A missing file throws FileNotFoundException, an IOException. Callers such as
     * StorageVersionIO check exists first.
     */
    byte[] readFully() throws IOException {
        try (InputStream inputStream = new FileInputStream(file)) {
            return StreamUtils.read(inputStream);
        }
    }

    void writeFully(final byte[] value) throws IOException, FileStorageException {
        // A fresh UUID per write means two writes never share a temporary file.
        final File temporaryFile = new File(cacheDirectory, uuidGenerator.generateUUID());
        try (FileOutputStream outputStream = new FileOutputStream(temporaryFile)) {
            outputStream.write(value);
            // On the disk before the rename, not only in the system's buffers.
            outputStream.getFD().sync();
        }
        // renameTo fails across file systems, hence the cache folder on the files' file system. On
        // failure the old file stays as it was.
        if (!temporaryFile.renameTo(file)) {
            // Without this delete, a failed move would leave an orphan temporary file until the
            // cache is next cleared.
            temporaryFile.delete();
            throw new FileStorageException("Failed moving the written file into place");
        }
    }

    /**
     * False when the file is missing or is a non-empty folder. Callers read the result; nothing is
     * thrown.
     */
    boolean delete() throws IOException {
        return file.delete();
    }

    List<String> listFiles() throws IOException {
        // File.list gives null, not an empty array, for a missing path, a plain file or an I/O
        // error. Only a real folder yields a list, possibly empty.
        final String[] names = file.list();
        if (names == null) {
            throw new IOException("Not a readable folder");
        }
        // Copied into an ArrayList so the caller may add or remove names; the fixed-size
        // Arrays.asList view would throw.
        return new ArrayList<>(Arrays.asList(names));
    }

    public static class Factory {

        private final File cacheDirectory;
        private final UUIDGenerator uuidGenerator;

        /**
         * @param cacheDirectory where files are written before they take their place; it must be
         *                       on the same file system as the files
         */
        public Factory(final File cacheDirectory, final UUIDGenerator uuidGenerator) {
            this.cacheDirectory = cacheDirectory;
            this.uuidGenerator = uuidGenerator;
        }

        public FullyAtomicFile create(final File file) {
            return new FullyAtomicFile(file, cacheDirectory, uuidGenerator);
        }
    }
}

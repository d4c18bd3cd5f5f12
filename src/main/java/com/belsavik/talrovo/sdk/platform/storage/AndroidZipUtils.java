/*
 * Unpacks zip bytes held in memory into a folder on disk, entry by entry, creating folders as
 * needed. Each entry's path is checked against the target folder before anything is written. A bad
 * path or an I/O error ends the unzip with a failed Result, and entries written before that stay
 * on disk.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.talrovo.android.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidZipUtils implements PlatformZipUtils {

    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public AndroidZipUtils(final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Override
    public Result<Void> unzip(final byte[] zipData, final String targetDirectoryPath) {
        final File targetDirectory = new File(targetDirectoryPath);
        // Only an existing plain file is refused; a target folder that does not exist yet is
        // created by the mkdirs calls below.
        if (targetDirectory.isFile()) {
            return new Result<>(null, new StorageError(StorageError.CODE_UNZIP_PATH_NOT_A_FOLDER,
                    StorageError.DESCRIPTION_UNZIP_PATH_NOT_A_FOLDER));
        }
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(zipData))) {
            // The trailing separator stops a sibling such as /data/faces2 from passing the prefix
            // test for /data/faces.
            final String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = zipInputStream.getNextEntry()) != null; ) {
                final File file = new File(targetDirectory, entry.getName());
                // An entry named with ".." would otherwise be written outside the target folder.
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new SecurityException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries may come without separate folder entries, so the parent folders are
                // created before each file.
                file.getParentFile().mkdirs();
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    StreamUtils.copy(zipInputStream, outputStream);
                }
            }
            return new Result<>(null, null);
        } catch (SecurityException e) {
            return new Result<>(null, new StorageError(StorageError.CODE_UNZIP_SECURITY_EXCEPTION,
                    StorageError.DESCRIPTION_UNZIP_SECURITY_EXCEPTION, exceptionToErrorConverter.convertExceptionToError(e)));
        } catch (IOException e) {
            // ZipException is an IOException, so a malformed archive also lands here, with its
            // message added to the description.
            return new Result<>(null, new StorageError(StorageError.CODE_UNZIP_FAILED,
                    StorageError.DESCRIPTION_UNZIP_FAILED + e.getMessage(), exceptionToErrorConverter.convertExceptionToError(e)));
        }
    }
}

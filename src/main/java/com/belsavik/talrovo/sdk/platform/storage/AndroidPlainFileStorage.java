/*
 * Reads plain files by absolute path through a simple file storage, without encryption, turning
 * its exceptions into failed Results.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

/**
 * Plain files by absolute path, such as the ticket faces unzipped for the screens to read.
 */
public class AndroidPlainFileStorage implements PlatformPlainFileStorage {

    /**
     * Does the actual file access; this class only adapts its exceptions into Results.
     */
    private final SimpleFileStorage fileStorage;
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public AndroidPlainFileStorage(
            final SimpleFileStorage fileStorage,
            final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.fileStorage = fileStorage;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Override
    public Result<Boolean> containsFile(final String filePath) {
        try {
            return new Result<>(fileStorage.containsFile(filePath), null);
        } catch (FileStorageException e) {
            // This error has a code and the converted cause but no description, unlike the read
            // failure below.
            return new Result<>(null, new StorageError(StorageError.CODE_FAILED_CONTAINS_FILE,
                    exceptionToErrorConverter.convertExceptionToError(e)));
        }
    }

    @Override
    public Result<byte[]> getFileContents(final String filePath) {
        try {
            // The whole file is returned as one array; a storage exception yields null contents
            // with a read-file error.
            return new Result<>(fileStorage.getFileContents(filePath), null);
        } catch (FileStorageException e) {
            return new Result<>(null, new StorageError(StorageError.CODE_READ_FILE_FAILED,
                    StorageError.DESCRIPTION_READ_FILE_FAILED, exceptionToErrorConverter.convertExceptionToError(e)));
        }
    }
}

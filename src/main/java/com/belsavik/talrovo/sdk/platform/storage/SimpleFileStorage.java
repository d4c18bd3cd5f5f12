package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.jobs.FileStorageMigrationExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Lowest storage layer, working on full paths. Every public method first blocks until any running
 * migration finishes, so reads and writes never see files half-moved.
 */
public class SimpleFileStorage {

    private final FullyAtomicFile.Factory fullyAtomicFileFactory;
    private final FileStorageMigrationExecutor fileStorageMigrationExecutor;

    /**
     * Constructs a SimpleFileStorage object to read, write and delete files by path.
     */
    SimpleFileStorage(
            final FullyAtomicFile.Factory fullyAtomicFileFactory,
            final FileStorageMigrationExecutor fileStorageMigrationExecutor
    ) {
        this.fullyAtomicFileFactory = fullyAtomicFileFactory;
        this.fileStorageMigrationExecutor = fileStorageMigrationExecutor;
    }

    /**
     * Write out the contents of a file, overwriting any already existing file.
     *
     * @param filePath The absolute file path of the file
     * @param value    The contents of the file
     * @throws FileStorageException If the file was unable to be saved
     */
    public void saveFileContents(
            final String filePath,
            final byte[] value
    ) throws FileStorageException {
        /* If a migration is currently in progress, wait for it to finish before continuing */
        fileStorageMigrationExecutor.waitForMigrationToFinish();

        final FullyAtomicFile atomicFile = getAtomicFile(filePath);

        final File parentFile = atomicFile.getParentFile();
        // A relative path with no parent has a null parent, so mkdirs is skipped; a failed mkdirs
        // is not checked here and instead surfaces when the write fails.
        if (parentFile != null) {
            parentFile.mkdirs();
        }

        try {
            atomicFile.writeFully(value);
        } catch (final IOException | SecurityException | FileStorageException ex) {
            throw new FileStorageException("Failed writing to file", ex);
        }
    }

    /**
     * Return the contents of the given file.
     *
     * @param filePath The absolute file path of the file
     * @return The contents of the file
     * @throws FileStorageException If the file was unable to be accessed
     */
    public byte[] getFileContents(final String filePath) throws FileStorageException {
        /* If a migration is currently in progress, wait for it to finish before continuing */
        fileStorageMigrationExecutor.waitForMigrationToFinish();

        final FullyAtomicFile atomicFile = getAtomicFile(filePath);
        try {
            return atomicFile.readFully();
        } catch (final IOException | SecurityException ex) {
            throw new FileStorageException("Failed reading file", ex);
        }
    }

    /**
     * Delete a file.
     *
     * @param filePath The absolute file path of the file
     * @throws FileStorageException if the file was unable to be deleted
     */
    public void deleteFile(final String filePath) throws FileStorageException {
        /* If a migration is currently in progress, wait for it to finish before continuing */
        fileStorageMigrationExecutor.waitForMigrationToFinish();

        final FullyAtomicFile atomicFile = getAtomicFile(filePath);
        try {
            // A false result becomes an exception, so deleting a file that is not there is
            // reported as a failure rather than ignored.
            if (!atomicFile.delete()) {
                throw new FileStorageException(String.format("Couldn't delete file %s.", filePath));
            }
        } catch (final IOException | SecurityException ex) {
            throw new FileStorageException("Failed deleting file", ex);
        }
    }

    /**
     * Delete all files in a directory.
     *
     * @param folderPath The absolute folder path to delete the files in
     * @throws FileStorageException if the files were unable to be deleted
     */
    public void deleteFiles(
            final String folderPath
    ) throws FileStorageException {
        /* If a migration is currently in progress, wait for it to finish before continuing */
        fileStorageMigrationExecutor.waitForMigrationToFinish();

        // Each file goes through deleteFile, so the first failure stops the loop and leaves the
        // remaining files in place. Only names returned by listFiles are removed; the folder
        // itself stays.
        final List<String> files = listFiles(folderPath);
        for (final String filename : files) {
            final File file = getFile(folderPath, filename);
            // deleteFile waits for migration again; that second wait happens after the wait above
            // has already returned.
            deleteFile(file.getAbsolutePath());
        }
    }

    /**
     * List the names of all files in a folder.
     *
     * @param folderPath The absolute path to list the file names in
     * @return List of all the files within the folder
     * @throws FileStorageException if the file names were unable to be accessed
     */
    public List<String> listFiles(final String folderPath) throws FileStorageException {
        /* If a migration is currently in progress, wait for it to finish before continuing */
        fileStorageMigrationExecutor.waitForMigrationToFinish();

        final File folder = new File(folderPath);
        final FullyAtomicFile atomicFolder = fullyAtomicFileFactory.create(folder);

        /* If the folder doesn't exist, there are no files to list */
        if (!atomicFolder.exists()) {
            return new LinkedList<>();
        }

        try {
            return atomicFolder.listFiles();
        } catch (final IOException | SecurityException ex) {
            throw new FileStorageException("Failed listing files in directory", ex);
        }
    }


    /**
     * Return the last modified date of a file
     *
     * @param filePath the absolute path to file
     * @return The date when the file was last modified
     * @throws FileStorageException if the last modified date was unable to be retrieved
     */
    public Date getLastModifiedDate(
            final String filePath
    ) throws FileStorageException {
        /* If a migration is currently in progress, wait for it to finish before continuing */
        fileStorageMigrationExecutor.waitForMigrationToFinish();

        // Uses a plain File rather than the atomic wrapper, so only the file at this exact path is
        // checked.
        final File file = new File(filePath);
        try {
            // A missing file is an error rather than a placeholder date, so callers must check
            // containsFile first when absence is expected.
            if (file.exists()) {
                return new Date(file.lastModified());
            } else {
                throw new FileStorageException("File does not exist");
            }
        } catch (final SecurityException ex) {
            throw new FileStorageException("Failed to get file data", ex);
        }
    }

    /**
     * Checks if file exists
     *
     * @param filePath The absolute path to file
     * @return {@code true} if file found
     * @throws FileStorageException If the file could not be checked
     */
    public boolean containsFile(
            final String filePath
    ) throws FileStorageException {
        /* If a migration is currently in progress, wait for it to finish before continuing */
        fileStorageMigrationExecutor.waitForMigrationToFinish();

        // Checks the plain path directly, like getLastModifiedDate; a SecurityException here is
        // not caught or wrapped.
        return new File(filePath).exists();
    }

    /**
     * Get a File for a given folder and filename
     *
     * @param folderPath path to folder
     * @param filename the filename within the folder
     * @return The File object
     */
    private File getFile(final String folderPath, final String filename) {
        return new File(folderPath, filename);
    }

    /**
     * @param filePath The path to the File
     * @return The FullyAtomicFile
     */
    private FullyAtomicFile getAtomicFile(
            final String filePath) {

        return fullyAtomicFileFactory.create(new File(filePath));
    }

}

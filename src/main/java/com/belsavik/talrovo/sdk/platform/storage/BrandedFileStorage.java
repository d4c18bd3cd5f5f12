package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;

import java.util.Date;
import java.util.List;

public class BrandedFileStorage {

    private final ObfuscatedFileStorage fileStorage;
    private final PrependBrandFunction prependBrandFunction;

    /**
     * Package-private, so instances come from within this package rather than from callers of the
     * storage API.
     */
    BrandedFileStorage(
            final ObfuscatedFileStorage fileStorage,
            final PrependBrandFunction prependBrandFunction
    ) {
        this.fileStorage = fileStorage;
        this.prependBrandFunction = prependBrandFunction;
    }

    /**
     * Write out the contents of a file, overwriting any already existing file.
     *
     * @param folder   The folder name that the file is in
     * @param filename The filename of the file to write to
     * @param value    The contents of the file
     * @throws FileStorageException If the file was unable to be saved
     */
    public void saveFileContents(
            final String folder,
            final String filename,
            final byte[] value
    ) throws FileStorageException {
        final String brandedFolder = getBrandedFolder(folder);
        fileStorage.saveFileContents(brandedFolder, filename, value);
    }

    /**
     * Return the contents of the given file.
     *
     * @param folder   The folder name that the file is in
     * @param filename The filename of the file to read from
     * @return The contents of the file
     * @throws FileStorageException If the file was unable to be accessed
     */
    public byte[] getFileContents(
            final String folder,
            final String filename
    ) throws FileStorageException {
        final String brandedFolder = getBrandedFolder(folder);
        return fileStorage.getFileContents(brandedFolder, filename);
    }

    /**
     * Delete a file.
     *
     * @param folder   The folder name that the file is in
     * @param filename The filename of the file to delete
     * @throws FileStorageException if the file was unable to be deleted
     */
    public void deleteFile(
            final String folder,
            final String filename
    ) throws FileStorageException {
        final String brandedFolder = getBrandedFolder(folder);
        fileStorage.deleteFile(brandedFolder, filename);
    }

    /**
     * Delete all files in a folder.
     *
     * @param folder The folder name to delete the files in
     * @throws FileStorageException if the files were unable to be deleted
     */
    public void deleteFiles(
            final String folder
    ) throws FileStorageException {
        // Only the current brand's folder is cleared; folders of other brands are left alone.
        final String brandedFolder = getBrandedFolder(folder);
        fileStorage.deleteFiles(brandedFolder);
    }

    /**
     * List the names of all files in a folder.
     *
     * @param folder The folder name to list the file names in
     * @return List of all the files in a folder
     * @throws FileStorageException if the file names were unable to be accessed
     */
    public List<String> listFiles(
            final String folder
    ) throws FileStorageException {
        // Returned names come straight from the underlying listing and so are in their on-disk
        // form, not the plain names passed to saveFileContents.
        final String brandedFolder = getBrandedFolder(folder);
        return fileStorage.listFiles(brandedFolder);
    }

    /**
     * Return the last modified date of a file
     *
     * @param folder the folder name that the file is in
     * @param filename the filename of the file
     * @return The date when the file was last modified
     * @throws FileStorageException if the last modified date was unable to be retrieved
     */
    public Date getLastModifiedDate(
        final String folder,
        final String filename
    ) throws FileStorageException {
        final String brandedFolder = getBrandedFolder(folder);
        return fileStorage.getLastModifiedDate(brandedFolder, filename);
    }

    /**
     * Checks if file exists
     *
     * @param folder The folder name that the file is in
     * @param filename The filename of the file to check for
     * @return true if file found
     * @throws FileStorageException If the file could not be checked
     */
    public boolean containsFile(
            final String folder,
            final String filename
    ) throws FileStorageException {
        final String brandedFolder = getBrandedFolder(folder);
        return fileStorage.containsFile(brandedFolder, filename);
    }

    /**
     * Every public method routes through here, so changing how the brand is applied changes the
     * path of all previously stored files and makes them unreachable.
     */
    private String getBrandedFolder(final String folder) {
        return prependBrandFunction.apply(folder);
    }
}

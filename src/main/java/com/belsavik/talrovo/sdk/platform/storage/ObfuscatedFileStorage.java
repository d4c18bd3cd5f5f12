package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.belsavik.talrovo.sdk.crypto.StringObfuscator;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ObfuscatedFileStorage {

    private final SimpleFileStorage fileStorage;
    private final StringObfuscator stringObfuscator;
    private final String pathToTalrovoDirectory;

    /**
     * Package-private; pathToTalrovoDirectory is the root under which every folder produced here
     * is created.
     */
    ObfuscatedFileStorage(
            final SimpleFileStorage fileStorage,
            final StringObfuscator stringObfuscator,
            final String pathToTalrovoDirectory) {
        this.fileStorage = fileStorage;
        this.stringObfuscator = stringObfuscator;
        this.pathToTalrovoDirectory = pathToTalrovoDirectory;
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
        final String pathToFile = getPathToFile(folder, filename);
        fileStorage.saveFileContents(pathToFile, value);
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
        final String pathToFile = getPathToFile(folder, filename);
        return fileStorage.getFileContents(pathToFile);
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
        final String pathToFile = getPathToFile(folder, filename);
        fileStorage.deleteFile(pathToFile);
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
        final String pathToFolder = getPathToFolder(folder);
        fileStorage.deleteFiles(pathToFolder);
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
        final String pathToFolder = getPathToFolder(folder);
        return fileStorage.listFiles(pathToFolder);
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
        final String pathToFile = getPathToFile(folder, filename);
        return fileStorage.getLastModifiedDate(pathToFile);
    }

    /**
     * Check if file exists
     *
     * @param folder   The folder name that the file is in
     * @param filename The filename of the file to check for
     * @return true if file found
     * @throws FileStorageException If the file could not be checked
     */
    public boolean containsFile(
            final String folder,
            final String filename
    ) throws FileStorageException {
        final String pathToFile = getPathToFile(folder, filename);
        return fileStorage.containsFile(pathToFile);
    }

    /**
     * Returns the path to the file
     *
     * @param folderName name of folder
     * @param filename   the name of the file
     * @return The path to the file
     */
    private String getPathToFile(
            final String folderName,
            final String filename
    ) throws FileStorageException {
        final String obfuscatedFolderName = getObfuscatedFolderName(folderName);
        final File folder = new File(pathToTalrovoDirectory, obfuscatedFolderName);
        final String obfuscatedFilename = getObfuscatedFilename(filename);
        return new File(folder, obfuscatedFilename).getPath();
    }

    /**
     * Returns the path to the folder
     *
     * @param folderName name of folder
     * @return the path to the folder
     */
    private String getPathToFolder(final String folderName) throws FileStorageException {
        final String obfuscatedFolderName = getObfuscatedFolderName(folderName);
        return new File(pathToTalrovoDirectory, obfuscatedFolderName).getPath();
    }

    private String getObfuscatedFolderName(final String folderName) throws FileStorageException {
        // CryptoException is wrapped so callers only have to handle FileStorageException; the
        // plain folder name is kept in the message.
        try {
            return stringObfuscator.obfuscate(folderName);
        } catch (CryptoException ex) {
            throw new FileStorageException(String.format("Obfuscation failed for folder %s", folderName), ex);
        }
    }

    private String getObfuscatedFilename(final String filename) throws FileStorageException {
        try {
            return stringObfuscator.obfuscate(filename);
        } catch (CryptoException ex) {
            throw new FileStorageException(String.format("Obfuscation failed for file %s", filename), ex);
        }
    }
}

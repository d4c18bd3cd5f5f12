package com.belsavik.talrovo.sdk.platform.storage;

import android.content.Context;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.belsavik.talrovo.sdk.crypto.StringObfuscator;
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;

import java.io.File;

/**
 * Moves the brand's folders from where the older storage kept them, the app's own folders
 * (Context.getDir), under the same branded, obfuscated names into the SDK's folder. The storage
 * version records that it is done, so it runs once.
 */
public class MigrateToTalrovoFolderJob {

    private static final int TALROVO_FOLDER_STORAGE_VERSION = 1;

    private final Context applicationContext;
    private final PrependBrandFunction prependBrandFunction;
    private final StringObfuscator stringObfuscator;
    private final String pathToTalrovoDirectory;
    private final StorageVersionIO storageVersionIO;

    MigrateToTalrovoFolderJob(
            final Context applicationContext,
            final PrependBrandFunction prependBrandFunction,
            final StringObfuscator stringObfuscator,
            final String pathToTalrovoDirectory,
            final StorageVersionIO storageVersionIO) {
        this.applicationContext = applicationContext;
        this.prependBrandFunction = prependBrandFunction;
        this.stringObfuscator = stringObfuscator;
        this.pathToTalrovoDirectory = pathToTalrovoDirectory;
        this.storageVersionIO = storageVersionIO;
    }

    /**
     * @throws FileStorageException when a folder could not be named or a file not moved; the
     * version is then not written, so the next start tries again
     */
    public void migrate() throws FileStorageException {
        // Any version at or above 1 means the move is done. A failed version read throws here and
        // stops the migration instead of treating it as version 0.
        if (storageVersionIO.readStorageVersion() >= TALROVO_FOLDER_STORAGE_VERSION) {
            return;
        }
        for (final String folder : Folder.getAllFolderNames()) {
            final String folderName = getObfuscatedFolderName(folder);
            // getDir makes the folder when it is missing; an empty one is removed again below.
            final File oldFolder = applicationContext.getDir(folderName, Context.MODE_PRIVATE);
            final File newFolder = new File(pathToTalrovoDirectory, folderName);
            // listFiles gives null when the folder cannot be read. Throwing here keeps the version
            // unwritten, so the whole move is retried on the next start.
            final File[] files = oldFolder.listFiles();
            if (files == null) {
                throw new FileStorageException("Failed listing the old folder of " + folder);
            }
            for (final File file : files) {
                // Made only when there is a file to move, so the SDK folder gains no empty
                // folders. mkdirs returning false for an existing folder is harmless.
                newFolder.mkdirs();
                // On a retry, files moved before the failure are already gone from the old folder,
                // so only the rest move.
                if (!file.renameTo(new File(newFolder, file.getName()))) {
                    throw new FileStorageException("Failed moving a file of folder " + folder);
                }
            }
            // File.delete removes only an empty folder. After every file has moved it is empty,
            // including one getDir has just made.
            oldFolder.delete();
        }
        // Written last, after every folder has moved, so an interrupted run is redone rather than
        // marked done.
        storageVersionIO.writeStorageVersion(TALROVO_FOLDER_STORAGE_VERSION);
    }

    private String getObfuscatedFolderName(final String folder) throws FileStorageException {
        try {
            return stringObfuscator.obfuscate(prependBrandFunction.apply(folder));
        } catch (CryptoException e) {
            throw new FileStorageException(String.format("Obfuscation failed for folder %s", folder), e);
        }
    }
}

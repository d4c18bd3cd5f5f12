/*
 * Stores one integer as decimal UTF-8 text in a single FullyAtomicFile whose name is rebuilt on
 * each call. MigrateToTalrovoFolderJob reads it, compares it with its target version, and writes
 * that version only after every folder has moved, so a failed run repeats on the next start.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.belsavik.talrovo.sdk.crypto.StringObfuscator;
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the version of the brand's storage layout, kept in a branded, obfuscated file
 * in the SDK's folder. It works on the file directly, not through SimpleFileStorage, which waits
 * for the migration that reads it.
 */
public class StorageVersionIO {

    private final String pathToTalrovoDirectory;
    private final FullyAtomicFile.Factory fullyAtomicFileFactory;
    private final PrependBrandFunction prependBrandFunction;
    private final StringObfuscator stringObfuscator;

    StorageVersionIO(
            final String pathToTalrovoDirectory,
            final FullyAtomicFile.Factory fullyAtomicFileFactory,
            final PrependBrandFunction prependBrandFunction,
            final StringObfuscator stringObfuscator) {
        this.pathToTalrovoDirectory = pathToTalrovoDirectory;
        this.fullyAtomicFileFactory = fullyAtomicFileFactory;
        this.prependBrandFunction = prependBrandFunction;
        this.stringObfuscator = stringObfuscator;
    }

    /**
     * @return the version written last, or 0 when none was
     */
    int readStorageVersion() throws FileStorageException {
        final FullyAtomicFile versionFile = getVersionFile();
        // A missing file means no version was ever written; 0 is below every target version, so
        // the migration runs.
        if (!versionFile.exists()) {
            return 0;
        }
        try {
            // The file holds decimal text, so the bytes "1" parse to 1. Empty or non-numeric
            // content throws instead of reading as 0, so a damaged file does not start the
            // migration over.
            return Integer.parseInt(new String(versionFile.readFully(), StandardCharsets.UTF_8));
        } catch (IOException | NumberFormatException e) {
            throw new FileStorageException("Failed reading the storage version", e);
        }
    }

    void writeStorageVersion(final int version) throws FileStorageException {
        final FullyAtomicFile versionFile = getVersionFile();
        // The SDK's folder may not exist yet on a first start, and the rename inside writeFully
        // needs it. A failed mkdirs surfaces as that rename failing with a FileStorageException.
        versionFile.getParentFile().mkdirs();
        try {
            versionFile.writeFully(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new FileStorageException("Failed writing the storage version", e);
        }
    }

    private FullyAtomicFile getVersionFile() throws FileStorageException {
        try {
            // The brand prefix comes from the brand id and environment, so each brand and
            // environment gets its own version file in the shared folder.
            final String filename = stringObfuscator.obfuscate(
                    prependBrandFunction.apply(Filenames.getFileStorageVersionFilename()));
            return fullyAtomicFileFactory.create(new File(pathToTalrovoDirectory, filename));
        } catch (CryptoException e) {
            throw new FileStorageException("Obfuscation failed for the storage version file", e);
        }
    }
}

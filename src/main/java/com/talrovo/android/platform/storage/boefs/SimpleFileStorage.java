/*
 * Keeps raw bytes as plain files on the device. Each folder name maps to a directory obtained from
 * FileUtils with the application context, and each file lies directly in that directory under its
 * own name. A missing file reads as success with no value. I/O failures are reported to the crash
 * reporting service and turned into false or an error result. deleteFiles lists the folder and
 * then removes every entry it finds, one by one.
 */
package com.talrovo.android.platform.storage.boefs;

import android.content.Context;
import android.text.TextUtils;

import com.talrovo.android.utils.FileUtils;
import com.talrovo.android.utils.StreamUtils;
import com.talrovo.platform.reporting.ICrashReportingService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SimpleFileStorage implements BytesFileStorage {

    private static final String TAG = "SimpleFileStorage";
    private final Context applicationContext;
    private final ICrashReportingService crashReportingService;
    private final FileUtils fileUtils;

    SimpleFileStorage(
            final Context applicationContext,
            final ICrashReportingService crashReportingService,
            final FileUtils fileUtils) {

        this.applicationContext = applicationContext;
        this.crashReportingService = crashReportingService;
        this.fileUtils = fileUtils;
    }

    @Override
    public boolean saveFileContents(final String key, final String filename, final byte[] value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(filename)) {
            return false;
        }
        BufferedOutputStream out = null;
        try {
            final File file = getFile(key, filename);
            // FileOutputStream truncates an existing file, so a save replaces the earlier contents
            // completely.
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(value);
            // Closing inside the try means a failure while flushing buffered bytes is caught as an
            // IOException and returns false; the finally close covers the path where write threw
            // first.
            out.close();
        } catch (IOException e) {
            crashReportingService.reportTrappedException(TAG + ": Failed saving file contents", e);
            return false;
        } finally {
            StreamUtils.close(out);
        }
        return true;
    }

    @Override
    public GetValueResult<byte[]> getFileContents(final String folderName, final String filename) {
        if (TextUtils.isEmpty(folderName)) {
            return new GetValueResult<>(null, "Cannot get file contents for null or empty folder name.");
        }
        if (TextUtils.isEmpty(filename)) {
            return new GetValueResult<>(null, "Cannot get file contents for null or empty filename.");
        }
        final File file = getFile(folderName, filename);
        // A missing file is not an error: the caller sees hasFailed() false and a null value.
        if (!file.exists()) {
            return new GetValueResult<>(null, null);
        }
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // The whole file is read into memory in one array.
            final byte[] bytes = StreamUtils.read(in);
            return new GetValueResult<>(bytes, null);
        } catch (IOException e) {
            crashReportingService.reportTrappedException(TAG + ": Failed getting file contents", e);
            return new GetValueResult<>(null, "Failed getting file contents");
        } finally {
            StreamUtils.close(in);
        }
    }

    @Override
    public boolean deleteFile(final String key, final String filename) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(filename)) {
            return false;
        }
        final File file = getFile(key, filename);
        return fileUtils.deleteFile(file);
    }

    @Override
    public boolean deleteFiles(final String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        // Names come back relative to the folder, so each one is combined with folderName again
        // below.
        final GetValueResult<List<String>> getValueResult = listFiles(folderName);
        final List<String> files = getValueResult.getValue();
        if (getValueResult.hasFailed() || files == null) {
            return false;
        }

        boolean allDeleted = true;

        // Every entry is attempted, even after a failure.
        for (final String filename : files) {
            final File file = getFile(folderName, filename);
            // Subdirectories are removed whole; the folder's own directory is left in place.
            if (file.isDirectory()) {
                // The delete call sits before && allDeleted so short-circuiting never skips it; if
                // the first entry fails, allDeleted becomes false but later deletes still run.
                allDeleted = fileUtils.deleteDirectory(file) && allDeleted;
            } else {
                // This goes through deleteFile, which repeats the name checks and builds the same
                // File again.
                allDeleted = deleteFile(folderName, filename) && allDeleted;
            }
        }

        return allDeleted;
    }

    @Override
    public GetValueResult<List<String>> listFiles(final String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return new GetValueResult<>(null, "Cannot list files for null or empty folder name.");
        }

        // Any non-empty name gives a success result; what an empty or absent directory yields
        // depends on fileUtils.listFiles.
        final File directory = fileUtils.getDirectory(applicationContext, folderName);
        final List<String> files = fileUtils.listFiles(directory);
        return new GetValueResult<>(files, null);
    }

    /**
     * Every path in this class is built here: filename inside the directory that fileUtils gives
     * for the folder.
     */
    private File getFile(final String folderName, final String filename) {
        final File directory = fileUtils.getDirectory(applicationContext, folderName);
        return new File(directory, filename);
    }

}

/*
 * Gives the shared code Android-backed device details and file access in the app's private files
 * directory. Storage names get a prefix before the Context file calls see them: a public name such
 * as "data" is read, checked and deleted as "STORAGE_data". A missing file reads as a null stream
 * rather than an exception, and closeStream accepts that null.
 */
package com.talrovo.android.platform.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.talrovo.platform.system.ISystemServices;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SystemServices implements ISystemServices
{
    private static final String STORAGE_FILENAME_PREFIX = "STORAGE_";
    private static final String SECONDARY_STORAGE_FILENAME_PREFIX = "STORAGE2_";

    private final Context context;

    public SystemServices(final Context context)
    {
        this.context = context;
    }

    public String getDeviceId()
    {
        // No device id is provided on this platform
        return null;
    }

    /**
     * A null manufacturer or model becomes "Unknown" on its own, so a missing manufacturer with
     * model "X1" gives "Unknown X1".
     */
    public String getDeviceModel()
    {
        final String manufacturer =
                Build.MANUFACTURER != null ? Build.MANUFACTURER : "Unknown";
        final String model =
                Build.MODEL != null ? Build.MODEL : "Unknown";

        return manufacturer + " " + model;
    }

    public String getUniqueId()
    {
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Missing or known non-unique android ids fall back to a fixed value
        if (androidId == null ||
                androidId.equals("9774d56d682e549c") ||
                androidId.equals("1234567890ABCDEF"))
        {
            // Every device that reaches this branch reports this same id.
            return "9264d56f6e1ec41e";
        }
        return androidId;
    }

    public InputStream getInputStreamForStorage(final String filename)
    {
        return fileInputStream(fileFullName(filename, true));
    }

    public void closeStream(InputStream inputStream)
    {
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (final IOException ex)
            {
                // ignore
            }
        }
    }

    public boolean doesFileExist(String filename)
    {
        return fileExists(fileFullName(filename, true));
    }

    public boolean deleteFile(String filename)
    {
        return fileDelete(fileFullName(filename, true));
    }

    /**
     * The result of Context.deleteFile is not used. Success means the file is gone afterwards, so
     * deleting a name that never existed returns true.
     */
    boolean fileDelete(final String filename)
    {
        context.deleteFile(filename);
        return !fileExists(filename);
    }

    boolean fileExists(final String filename)
    {
        // getFileStreamPath resolves names in the same private directory that openFileInput reads,
        // so this check and the reads below agree on location.
        return context.getFileStreamPath(filename).exists();
    }

    /**
     * Returns null on any exception, a missing file included, so callers must check for null
     * before reading.
     */
    InputStream fileInputStream(final String filename)
    {
        try
        {
            return context.openFileInput(filename);
        }
        catch (final Exception ex)
        {
            if (!(ex instanceof FileNotFoundException))
            {
            }
        }
        return null;
    }

    /**
     * A false flag selects the "STORAGE2_" prefix, but every public method here passes true.
     */
    static String fileFullName(final String filename, final boolean isPrimary)
    {
        return (isPrimary ? STORAGE_FILENAME_PREFIX : SECONDARY_STORAGE_FILENAME_PREFIX) + filename;
    }

}

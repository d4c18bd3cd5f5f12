/*
 * Small file helpers for app-local directories. listFiles feeds deleteDirectory, which walks the
 * tree depth-first, deletes children before their parent and reports overall success. getDirectory
 * finds or creates a private directory through the Context.
 */
package com.talrovo.android.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{
    /**
     * Lists the names of all entries in directory, files and subdirectories alike
     */
    public List<String> listFiles(final File root)
    {
        // Returns an empty list, not null, when root is missing or File.listFiles returns null, as
        // it does for a plain file or an I/O error.
        final List<String> resultList = new ArrayList<String>();
        if (root.exists())
        {
            final File[] items = root.listFiles();
            if (items != null)
            {
                for (final File item : items)
                {
                    resultList.add(item.getName());
                }
            }
        }
        return resultList;
    }

    /**
     * Deletes directory recursively
     */
    public boolean deleteDirectory(final File root)
    {
        boolean result = true;

        for (final String item : listFiles(root))
        {
            final File file = new File(root, item);
            if (file.isDirectory())
            {
                // The recursive call comes before && result so that deletion continues after an
                // earlier failure; written the other way, short-circuiting would skip it.
                result = deleteDirectory(file) && result;
            }
            else
            {
                result = deleteFile(file) && result;
            }
        }

        // The root goes last; it can only be removed once it is empty, so any child that failed
        // also makes this step fail.
        return deleteFile(root) && result;
    }

    /**
     * Deletes provided file
     */
    public boolean deleteFile(final File file)
    {
        // A file that is already absent counts as deleted.
        return !file.exists() || file.delete();
    }

    /**
     * Locates or creates a directory
     */
    public File getDirectory(final Context context, final String dirName)
    {
        // MODE_PRIVATE creates the directory if it is missing and keeps it private to the app.
        return context.getDir(dirName, Context.MODE_PRIVATE);
    }
}

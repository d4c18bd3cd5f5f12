/*
 * Exercises StreamUtils reading a stream whole and comparing two streams. It also exercises
 * FileUtils making, listing and deleting a directory tree under the Robolectric application's
 * context.
 */
package com.talrovo.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamAndFileUtilsTest {

    @Test
    public void streamsAreReadWholeAndCompared() throws IOException {
        byte[] bytes = "talrovo".getBytes("UTF-8");

        assertArrayEquals(bytes, StreamUtils.read(new ByteArrayInputStream(bytes)));
        // Both inputs are seven bytes long; the second differs only in its fourth byte, and isSame
        // must report that.
        assertTrue(StreamUtils.isSame(new ByteArrayInputStream(bytes), new ByteArrayInputStream(bytes), 4));
        assertFalse(StreamUtils.isSame(new ByteArrayInputStream(bytes),
                new ByteArrayInputStream("tal-ovo".getBytes("UTF-8")), 4));
    }

    @Test
    public void aDirectoryIsDeletedWithItsContents() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        FileUtils fileUtils = new FileUtils();
        // The directory must exist on return, because making the nested directory inside it is
        // asserted to succeed.
        File directory = fileUtils.getDirectory(context, "cache-test");
        File nested = new File(directory, "nested");
        assertTrue(nested.mkdir());
        new FileOutputStream(new File(nested, "file")).close();

        assertEquals(1, fileUtils.listFiles(directory).size());
        // The directory still holds a subdirectory with a file in it, which a plain File.delete
        // would refuse. deleteDirectory reports true and leaves no directory behind.
        assertTrue(fileUtils.deleteDirectory(directory));
        assertFalse(directory.exists());
    }
}

package com.talrovo.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Provides functionality for working with streams.
 */
public class StreamUtils
{
    /**
     * Read bytes from input stream into byte array
     */
    public static byte[] read(final InputStream inputStream) throws IOException
    {
        // Reads the whole stream until it ends; the input stream itself is left open for the
        // caller to close.
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try
        {
            copy(inputStream, outputStream);
        }
        finally
        {
            close(outputStream);
        }

        // This runs after close, which is fine because closing a ByteArrayOutputStream keeps its
        // contents.
        return outputStream.toByteArray();
    }

    /**
     * Read n bytes from input stream into byte array
     */
    public static byte[] read(final InputStream inputStream, final int count) throws IOException
    {
        final byte[] bytes = new byte[count];
        int total = 0;
        while (total < count)
        {
            final int read = inputStream.read(bytes, total, count - total);
            if (read == -1)
            {
                return Arrays.copyOf(bytes, total);
            }
            total += read;
        }
        return bytes;
    }


    /**
     * Copy bytes from input stream to output stream
     */
    public static void copy(final InputStream in, final OutputStream out) throws IOException
    {
        final byte[] buffer = new byte[4096];
        int bytes;

        do
        {
            // A read of 0 bytes writes nothing and loops again; only -1 ends the copy.
            bytes = in.read(buffer);
            if (bytes != -1)
            {
                out.write(buffer, 0, bytes);
            }
            else
            {
                return;
            }
        }
        while (true);
    }


    /**
     * Copy n bytes from input stream to output stream
     */
    public static void copy(final InputStream inputStream, final OutputStream outputStream,
                            final int count) throws IOException
    {
        final byte[] buffer = new byte[count];
        int total = 0;
        while (total < count)
        {
            final int bytes = inputStream.read(buffer, 0, count - total);
            if (bytes == -1)
            {
                return;
            }
            outputStream.write(buffer, 0, bytes);
            total += bytes;
        }
    }


    /**
     * Compare n bytes in two input streams and return true if the same
     */
    public static boolean isSame(final InputStream inputStream1, final InputStream inputStream2,
                                 final int count) throws IOException
    {
        return ArrayUtils.isSame(StreamUtils.read(inputStream1, count), StreamUtils.read(inputStream2, count));
    }


    /**
     * Close input stream if not null
     * Exceptions on close are ignored
     */
    public static void close(final InputStream inputStream)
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

    /**
     * Flush and close output stream if not null
     * Exceptions on flush and close are ignored
     */
    public static void close(final OutputStream outputStream)
    {
        if (outputStream != null)
        {
            try
            {
                outputStream.flush();
                outputStream.close();
            }
            catch (final IOException ex)
            {
                // ignore
            }
        }
    }
}

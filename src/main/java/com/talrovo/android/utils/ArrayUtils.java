package com.talrovo.android.utils;

import java.util.Arrays;

/**
 * Provides functionality for working with arrays.
 */
public class ArrayUtils
{
    /**
     * True when both arrays hold the same bytes in the same order
     */
    public static boolean isSame(final byte[] array1, final byte[] array2)
    {
        // Two nulls count as the same; a null and an array do not.
        return Arrays.equals(array1, array2);
    }
}

/*
 * Joins two byte arrays into a new one, the first array's bytes followed by the second's.
 */
package com.talrovo.android.platform.storage.boefs;

class ArrayUtils {

    static byte[] concatenateArrays(byte[] array1, byte[] array2) {
        int array1Length = array1.length;
        int array2Length = array2.length;
        // Example: {1,2} and {3} give {1,2,3}.
        byte[] concatenatedArray = new byte[array1Length + array2Length];
        System.arraycopy(array1, 0, concatenatedArray, 0, array1Length);
        System.arraycopy(array2, 0, concatenatedArray, array1Length, array2Length);
        return concatenatedArray;
    }

}

/*
 * Produces cryptographically strong random byte arrays, filled from one SecureRandom instance that
 * is reused across calls.
 */
package com.belsavik.talrovo.sdk.platform.crypto;

import java.security.SecureRandom;

public class SecureRandomDataGenerator implements PlatformSecureRandomDataGenerator {

    private final SecureRandom secureRandom = new SecureRandom();

    @Override
    public byte[] generateSecureRandomBytes(int sizeInBytes) {
        // A size of zero returns an empty array; a negative size throws
        // NegativeArraySizeException.
        byte[] bytes = new byte[sizeInBytes];
        secureRandom.nextBytes(bytes);
        return bytes;
    }
}

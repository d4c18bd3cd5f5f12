package com.belsavik.talrovo.sdk.platform.crypto;

/**
 * The platform's source of cryptographically strong random bytes.
 */
public interface PlatformSecureRandomDataGenerator {

    /**
     * sizeInBytes is the length of the byte array wanted.
     */
    byte[] generateSecureRandomBytes(int sizeInBytes);
}

/*
 * Asks the secure random source for 32 bytes and returns them as Base64 text. Nothing is kept
 * between calls, so each call asks for new bytes. The class holds only its two collaborators.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.helpers.Base64;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformSecureRandomDataGenerator;

import javax.annotation.Nonnull;

/**
 * Makes the password a device installs itself with: random bytes from the platform's secure
 * source, as Base64 text.
 */
public class PasswordGenerator {

    /**
     * The password carries 32 random bytes, which is 256 bits, before Base64 makes it longer as
     * text.
     */
    private static final int PASSWORD_BYTE_COUNT = 32;

    @Nonnull private final Base64.Encoder base64Encoder;
    @Nonnull private final PlatformSecureRandomDataGenerator secureRandomDataGenerator;

    public PasswordGenerator(@Nonnull final Base64.Encoder base64Encoder,
                             @Nonnull final PlatformSecureRandomDataGenerator secureRandomDataGenerator) {
        this.base64Encoder = base64Encoder;
        this.secureRandomDataGenerator = secureRandomDataGenerator;
    }

    @Nonnull
    public String generatePassword() {
        return base64Encoder.encode(secureRandomDataGenerator.generateSecureRandomBytes(PASSWORD_BYTE_COUNT));
    }
}

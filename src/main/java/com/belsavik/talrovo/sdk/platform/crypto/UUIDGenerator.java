package com.belsavik.talrovo.sdk.platform.crypto;

import java.util.UUID;

/**
 * Random (version 4) UUIDs in their usual text form.
 */
public class UUIDGenerator implements PlatformUUIDGenerator {

    @Override
    public String generateUUID() {
        // The result is 36 characters: 32 hex digits grouped 8-4-4-4-12.
        return UUID.randomUUID().toString();
    }
}

package com.belsavik.talrovo.sdk.platform.crypto;

/**
 * Makes the unique identifiers of requests, orders and temporary files.
 */
public interface PlatformUUIDGenerator {

    /**
     * Each call must give a new identifier, never a repeated one.
     */
    String generateUUID();
}

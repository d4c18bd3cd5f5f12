package com.talrovo.platform.storage;

/**
 * String values kept by key in the platform's protected storage.
 */
public interface ISecureKeyValueStore {

    /**
     * Answers null when nothing is stored under the key or the value cannot be read.
     */
    String readValueForKey(String key);

    /**
     * AuthenticationTokenService.deleteAuthToken ignores this result.
     */
    boolean removeValueForKey(String key);
}

package com.belsavik.talrovo.sdk.platform.storage;

/**
 * A platform independent interface to the platform's secure store of credentials, by key. A key
 * with no value reads as a success holding null.
 */
public interface PlatformCredentialStorage {

    /**
     * A failure means the store could not be read. A missing key is a success holding null.
     */
    Result<String> getValueForKey(String key);

    Result<Void> saveValueForKey(String key, String value);

    Result<Void> deleteValueForKey(String key);
}

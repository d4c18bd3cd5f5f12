package com.talrovo.platform.json;

/**
 * A JSON object of the platform's JSON library. Getters answer a sentinel value (null, false or
 * the type's minimum) for a missing or mistyped key instead of throwing.
 */
public interface IJSONObject {

    /**
     * Check this before reading when a sentinel could also be a real stored value, such as false
     * for a boolean.
     */
    boolean has(String key);

    String getString(String key);

    /**
     * A missing int answers Integer.MIN_VALUE, not 0. Where 0 is valid, a stored 0 and a missing
     * key therefore stay apart.
     */
    int getInt(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    float getFloat(String key);

    double getDouble(String key);

    IJSONObject get(String key);

    /**
     * Answers the array's strings, integers and objects (as IJSONObject), or null when missing.
     */
    Object[] getArray(String key);

    IJSONArray getJSONArray(String key);

    String[] getKeys();

    int length();

    /**
     * The other getters then answer their sentinels for this key.
     */
    void remove(String key);

    void put(String key, IJSONObject value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putArray(String key, Object[] value);

    void putJSONArray(String key, IJSONArray value);

    /**
     * Copies every key of the given object into this one, replacing values under the same keys.
     */
    void mergeIn(IJSONObject addedObject);

    String getJSONString();

    byte[] getJSONUTF8Bytes();
}

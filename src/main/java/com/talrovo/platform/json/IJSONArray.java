package com.talrovo.platform.json;

/**
 * A JSON array of objects of the platform's JSON library.
 */
public interface IJSONArray {

    int length();

    /**
     * Answers null when the index is out of range or the element is not an object.
     */
    IJSONObject get(int index);

    /**
     * Only objects can be added, matching get, which answers null for anything else.
     */
    void put(IJSONObject jsonObject);

    String getJSONString();

    byte[] getJSONUTF8Bytes();
}

package com.talrovo.platform.json;

/**
 * Makes the platform's JSON values, so that the shared code does not name a JSON library.
 */
public interface IObjectFactory {

    /**
     * A fresh array to fill. The parse methods below answer null for bad text instead of throwing.
     */
    IJSONArray createJSONArray();

    /**
     * Answers null when the text is not a JSON object.
     */
    IJSONObject createJSONObjectFromString(String jsonText);

    /**
     * Answers null when the text is not a JSON array.
     */
    IJSONArray createJSONArrayFromString(String jsonText);
}

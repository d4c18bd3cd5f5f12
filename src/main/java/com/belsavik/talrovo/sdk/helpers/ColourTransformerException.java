package com.belsavik.talrovo.sdk.helpers;

/**
 * Thrown for a colour written in a form ColourTransformer does not read.
 */
public class ColourTransformerException extends Exception {

    /**
     * Checked, so every caller reading a colour must handle a malformed one.
     */
    public ColourTransformerException(String message) {
        super(message);
    }
}

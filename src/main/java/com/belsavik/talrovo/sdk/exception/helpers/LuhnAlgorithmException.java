package com.belsavik.talrovo.sdk.exception.helpers;

/**
 * Thrown when a number given to the Luhn check holds a character that is not a digit.
 */
public class LuhnAlgorithmException extends Exception {

    /**
     * Checked, so every caller of the Luhn check must handle input that is not all digits.
     */
    public LuhnAlgorithmException(String message) {
        super(message);
    }

}

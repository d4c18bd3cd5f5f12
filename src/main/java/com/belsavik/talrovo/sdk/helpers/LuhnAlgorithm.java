/*
 * Checks and computes Luhn check digits for strings of decimal digits; calculateChecksum produces
 * the digit that, appended to its input, makes validateInput return true.
 */
package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.talrovo.sdk.exception.helpers.LuhnAlgorithmException;

public class LuhnAlgorithm {

    /**
     * Walks from right to left, doubling every second digit. For example, "18" sums 8 plus 1
     * doubled to 2, giving 10, so it is valid; an empty string sums to 0 and also passes.
     */
    public boolean validateInput(String input) throws LuhnAlgorithmException {
        boolean shouldDouble = false;
        int length = input.length();
        int sum = 0;

        for (int i = length - 1; i >= 0; i--) {
            int digit = Character.getNumericValue(input.charAt(i));
            if (digit < 0 || digit > 9) {
                throw new LuhnAlgorithmException("Encountered unexpected digit: " + digit);
            }
            if (shouldDouble) {
                digit = digit*2;
                if (digit > 9) {
                    // For doubled values 10 to 18 this equals subtracting 9; for example, 14
                    // becomes 5.
                    digit = (digit % 10) + 1;
                }
            }
            sum += digit;
            shouldDouble = !shouldDouble;
        }

        return (sum % 10 == 0);

    }

    /**
     * After the reversal, the digit at index 0 is doubled because the check digit will sit to its
     * right. For "1" the sum is 2, so the result is '8'.
     */
    public char calculateChecksum(String input) {
        int sum = 0;
        char c[] = input.toCharArray();

        reverse(c);
        for (int i = 0; i < c.length; i++) {
            c[i] -= '0';
            if ((i & 1) == 0) {
                c[i] <<= 1;
                c[i] -= (c[i] > 9 ? 9 : 0);
            }
            sum += c[i];
        }

        // The outer % 10 maps a sum already divisible by 10 to '0' rather than to 10.
        return (char) (('0') + (10 - (sum % 10)) % 10);
    }

    private void reverse(char[] c) {
        for (int i = c.length - 1, j = 0; i > j; i--, j++) {
            c[j] ^= c[i];
            c[i] ^= c[j];
            c[j] ^= c[i];
        }
    }

}

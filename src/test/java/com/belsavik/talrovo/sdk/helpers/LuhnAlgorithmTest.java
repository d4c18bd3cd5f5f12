/*
 * Checks the Luhn helper. It validates a full number, computes the check digit that completes a
 * number, and throws on characters that are not digits.
 */
package com.belsavik.talrovo.sdk.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.exception.helpers.LuhnAlgorithmException;

import org.junit.Test;

public class LuhnAlgorithmTest {

    private final LuhnAlgorithm luhnAlgorithm = new LuhnAlgorithm();

    @Test
    public void acceptsAGoodNumberAndRefusesABadOne() throws LuhnAlgorithmException {
        // 4111111111111111 passes the Luhn check; changing only its last digit to 2 makes it fail.
        assertTrue(luhnAlgorithm.validateInput("4111111111111111"));
        assertFalse(luhnAlgorithm.validateInput("4111111111111112"));
    }

    @Test
    public void checksumCompletesANumberThatThenValidates() throws LuhnAlgorithmException {
        // Check digit for 7992739871: doubling every second digit from the right gives
        // 2,7,7,9,6,7,4,9,9,7, which sum to 67, and (10 - 7) mod 10 gives 3.
        char checksum = luhnAlgorithm.calculateChecksum("7992739871");

        assertEquals('3', checksum);
        assertTrue(luhnAlgorithm.validateInput("7992739871" + checksum));
    }

    @Test(expected = LuhnAlgorithmException.class)
    public void refusesACharacterThatIsNotADigit() throws LuhnAlgorithmException {
        // A hyphen makes validation throw LuhnAlgorithmException rather than return false.
        luhnAlgorithm.validateInput("4111-1111");
    }
}

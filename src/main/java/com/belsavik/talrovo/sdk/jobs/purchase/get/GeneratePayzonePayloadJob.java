package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.helpers.Base32;
import com.belsavik.talrovo.sdk.helpers.LuhnAlgorithm;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Builds the number a Payzone counter scans to pay into an account: like a card number, the
 * brand's IIN, then the account, then a Luhn check digit, so a mistyped number is refused at the
 * counter. Account ids may hold any character, so the account is written as its Base32 form, each
 * character as its two-digit place in the Base32 alphabet (00 to 31).
 */
public class GeneratePayzonePayloadJob {

    @Nonnull private final Base32 base32;
    @Nonnull private final LuhnAlgorithm luhnAlgorithm;

    public GeneratePayzonePayloadJob(@Nonnull final Base32 base32, @Nonnull final LuhnAlgorithm luhnAlgorithm) {
        this.base32 = base32;
        this.luhnAlgorithm = luhnAlgorithm;
    }

    @Nonnull
    public String generatePayzoneBarcode(@Nonnull final String iin, @Nonnull final String accountId) {
        final StringBuilder digits = new StringBuilder(iin);
        // For example, account id "a" is the byte 0x61, which is Base32 "ME======" and so the
        // digits 1204.
        for (final char character : base32.encode(accountId.getBytes(StandardCharsets.UTF_8)).toCharArray()) {
            // Padding holds no data and is skipped.
            if (character != '=') {
                // 'A' to 'Z' are 0 to 25 and '2' to '7' are 26 to 31.
                final int value = character >= 'A' ? character - 'A' : character - '2' + 26;
                digits.append(value / 10).append(value % 10);
            }
        }
        // The check digit covers the IIN and the account digits and goes last. The number's length
        // is the IIN's length, plus two digits per Base32 character, plus one.
        return digits.append(luhnAlgorithm.calculateChecksum(digits.toString())).toString();
    }
}

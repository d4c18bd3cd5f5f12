/*
 * Checks the small helpers. Base32, Base64 and Hex are checked against fixed vectors and by round
 * trips on random bytes. Prices are formatted from minor units under a changed default locale. The
 * remaining checks cover hex colour parsing, comparators that put nulls last, and splitting a
 * millisecond span into days, hours, minutes and seconds.
 */
package com.belsavik.talrovo.sdk.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belsavik.talrovo.sdk.helpers.comparators.LongComparatorDescending;
import com.belsavik.talrovo.sdk.helpers.comparators.NullComparator;
import com.belsavik.talrovo.sdk.helpers.comparators.StringComparatorAscending;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.Test;

public class HelpersTest {

    @Test
    public void base32Base64AndHexMatchRfc4648AndRoundTrip() {
        byte[] foobar = "foobar".getBytes(StandardCharsets.US_ASCII);
        Base32 base32 = new Base32();
        Base64.Encoder base64Encoder = Base64.getEncoder();
        Base64.Decoder base64Decoder = Base64.getDecoder();
        // Known vectors for "foobar" and its prefixes, so the padding is checked at more than one
        // input length.
        assertEquals("MZXW6YTBOI======", base32.encode(foobar));
        assertEquals("MZXW6===", base32.encode(Arrays.copyOf(foobar, 3)));
        assertEquals("Zm9vYmFy", base64Encoder.encode(foobar));
        assertEquals("Zm9vYg==", base64Encoder.encode(Arrays.copyOf(foobar, 4)));
        assertEquals("666f6f626172", Hex.getEncoder().encode(foobar));

        // JWT parts come URL-safe and unpadded; secrets may be typed in lower case.
        assertArrayEquals(new byte[] {(byte) 0xFB, (byte) 0xFF}, base64Decoder.decode("-_8"));
        assertArrayEquals(foobar, base32.decode("mzxw6ytboi"));

        // A fixed seed makes the random bytes the same on every run. Lengths 0 to 11 cover empty
        // input and every padding remainder.
        Random random = new Random(7);
        for (int length = 0; length < 12; length++) {
            byte[] bytes = new byte[length];
            random.nextBytes(bytes);
            assertArrayEquals(bytes, base32.decode(base32.encode(bytes)));
            assertArrayEquals(bytes, base64Decoder.decode(base64Encoder.encode(bytes)));
            assertArrayEquals(bytes, Hex.getDecoder().decode(Hex.getEncoder().encode(bytes)));
        }
    }

    @Test
    public void pricesShowInTheDevicesLocaleFromMinorUnits() {
        // The default locale is global to the JVM, so it is saved here and restored in finally,
        // which keeps later tests from running under UK or German settings.
        Locale deviceLocale = Locale.getDefault();
        try {
            PriceFormatter priceFormatter = new PriceFormatter();
            Locale.setDefault(Locale.UK);
            // Amounts are minor units: 250 pence prints as £2.50, and 5 pence keeps its leading
            // zero as £0.05.
            assertEquals("£2.50", priceFormatter.format(new Price("GBP", 250)));
            assertEquals("£0.05", priceFormatter.format(new Price("GBP", 5)));
            Locale.setDefault(Locale.GERMANY);
            // Under the German locale, 123400 cents prints with a dot for thousands, a comma for
            // decimals and a non-breaking space before the euro sign.
            assertEquals("1.234,00\u00a0€", priceFormatter.format(new Price("EUR", 123400)));
            // A null price formats as an empty string instead of throwing.
            assertEquals("", priceFormatter.format(null));
        } finally {
            Locale.setDefault(deviceLocale);
        }
    }

    @Test
    public void coloursReadWithAndWithoutAlphaAndOthersAreRefused() throws ColourTransformerException {
        // Six hex digits get full alpha (FF) added in front, while eight digits are read with
        // their own alpha first, so #66000000 keeps 0x66.
        assertEquals(0xFFDE2A42, ColourTransformer.transformToInt("#DE2A42"));
        assertEquals(0x66000000, ColourTransformer.transformToInt("#66000000"));
        // Refused inputs: no leading #, five digits, non-hex characters, a colour name and the
        // empty string, and each must throw ColourTransformerException.
        for (String notAColour : new String[] {"DE2A42", "#DE2A4", "#GG2A42", "red", ""}) {
            try {
                ColourTransformer.transformToInt(notAColour);
                fail("read " + notAColour);
            } catch (ColourTransformerException expected) {
                // expected
            }
        }
    }

    @Test
    public void ticketsSortWithMissingValuesLastAndDurationsSplit() {
        // One NullComparator is shared by both orderings, and nulls go last whether the values
        // sort ascending or descending.
        NullComparator nullComparator = new NullComparator();
        List<Long> times = Arrays.asList(null, 1L, 3L);
        times.sort(new LongComparatorDescending(nullComparator));
        assertEquals(Arrays.asList(3L, 1L, null), times);
        List<String> names = Arrays.asList("b", null, "a");
        names.sort(new StringComparatorAscending(nullComparator));
        assertEquals(Arrays.asList("a", "b", null), names);

        TimeDurationUtils durations = new TimeDurationUtils();
        // 90,061,000 ms is 86,400,000 (one day) plus 3,600,000 (one hour) plus 60,000 (one minute)
        // plus 1,000 (one second), so each part of the split must be 1.
        long millis = 90_061_000L;
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(
                durations.getDaysFromMilliseconds(millis),
                durations.getHoursFromMillisecondsThatAreNotADay(millis),
                durations.getMinutesFromMillisecondsThatAreNotAnHour(millis),
                durations.getSecondsFromMillisecondsThatAreNotAMinute(millis)));
    }
}

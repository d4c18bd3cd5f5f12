/*
 * Tests the compact bit encoding of a duration field and the end times that UsagePeriodCalculator
 * derives from duration strings. A field is written with compactOn, its 3-bit type is read back
 * first, and then the field is rebuilt from the remaining bits and expanded to text. End times are
 * computed in the Europe/London zone across a clock change and across a leap-year month end.
 */
package com.belsavik.talrovo.usagePeriodCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class UsagePeriodTest {

    private static final String ZONE = "Europe/London";

    /** A duration field as a usage period rule would carry it. */
    private static class DurationField extends CompactDurationBasedField {
        DurationField(final Map<String, Integer> elements) {
            super(elements);
        }

        DurationField(final BitArrayInputStream in) {
            super(in);
        }

        @Override
        protected int getFieldType() {
            return 5;
        }

        @Override
        protected String getFieldName() {
            return "DURATION";
        }
    }

    private static long at(final int year, final int month, final int day, final int hour) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(ZONE));
        // clear resets every field, so seconds and milliseconds are 0 and not taken from the
        // current time.
        calendar.clear();
        // The month is zero-based, matching the Calendar constants the callers pass.
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void compactFieldReadsBackWithTheElementsItHad() {
        final Map<String, Integer> elements = new HashMap<String, Integer>();
        elements.put("M", 4);
        // 127 is the largest value that 7 bits hold.
        elements.put("U", 127);
        final BitArrayOutputStream out = new BitArrayOutputStream();
        new DurationField(elements).compactOn(out);
        // 3 type bits, 4 map bits, 5 month bits and 7 minute bits fill 3 bytes.
        final byte[] compact = out.toByteArray();
        assertEquals(3, compact.length);

        final BitArrayInputStream in = new BitArrayInputStream(compact);
        assertEquals(5, in.readUnsigned(3));
        final StringBuilder expanded = new StringBuilder();
        // The stream has already given up the 3 type bits, so the field reads only what follows
        // them.
        new DurationField(in).expandInto(expanded);
        assertEquals("DURATION=M4+U127", expanded.toString());

        // A single byte holds too few bits for the field, so reading runs past the end.
        assertThrows(IndexOutOfBoundsException.class, () -> new DurationField(new BitArrayInputStream(new byte[]{(byte) 0xF0})));
        elements.put("H", 64);
        // An hour value of 64 cannot be encoded, so compacting rejects it.
        assertThrows(IllegalArgumentException.class, () -> new DurationField(elements).compactOn(new BitArrayOutputStream()));
    }

    @Test
    public void usagePeriodEndsItsDurationAfterTheActivationInTheBrandsZone() {
        final UsagePeriodCalculator calculator = new UsagePeriodCalculator();
        // Across the spring clock change a day is 23 hours.
        assertEquals(at(2024, Calendar.MARCH, 31, 12),
                calculator.calculateEndTimestamp("D1", at(2024, Calendar.MARCH, 30, 12), ZONE));
        // One month from 31 January lands on 29 February, since 2024 is a leap year; 12 more hours
        // give 21:00, and 30 minutes more give 21:30.
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 21) + 30 * 60000,
                calculator.calculateEndTimestamp("M1+H12+U30", at(2024, Calendar.JANUARY, 31, 9), ZONE));

        // An empty string, a unit without a count, a trailing plus, an unknown unit letter and a
        // negative count are each rejected.
        for (final String malformed : new String[]{"", "D", "D1+", "X5", "D-1"}) {
            assertThrows(IllegalArgumentException.class,
                    () -> calculator.calculateEndTimestamp(malformed, 0L, ZONE));
        }
    }
}

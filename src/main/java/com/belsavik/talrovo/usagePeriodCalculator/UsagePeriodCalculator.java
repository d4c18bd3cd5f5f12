package com.belsavik.talrovo.usagePeriodCalculator;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Works out when a ticket's usage period ends. Months and days are counted in the brand's time
 * zone, so a day is a calendar day also across a clock change.
 */
public class UsagePeriodCalculator {

    /**
     * A letter's index in ELEMENTS picks the Calendar field at the same index, so the two must
     * stay in step.
     */
    private static final String ELEMENTS = "MDHU";
    private static final int[] CALENDAR_FIELDS = {
            Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    /**
     * @param duration       the usage period's length as CompactDurationBasedField expands it:
     *                       months (M), days (D), hours (H) and minutes (U), each optional,
     *                       joined by "+", e.g. "D7" or "M1+H12"
     * @param startTimestamp when the usage period starts (the ticket's activation), in ms
     * @param timeZone       the brand's time zone id
     * @return when the usage period ends, exclusive, in ms
     * @throws IllegalArgumentException if the duration is malformed
     */
    public long calculateEndTimestamp(final String duration, final long startTimestamp, final String timeZone) {
        // An unknown zone id falls back to GMT instead of failing.
        final Calendar end = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        end.setTimeInMillis(startTimestamp);
        // The -1 limit keeps empty elements, so "D7+" and "" fail the check instead of being
        // dropped.
        for (final String element : duration.split("\\+", -1)) {
            // At most 9 digits, so parseInt cannot overflow.
            if (!element.matches("[MDHU][0-9]{1,9}")) {
                throw new IllegalArgumentException("Malformed usage period duration: " + duration);
            }
            // Added in written order, and repeats add up. From 30 January (non-leap year), "M1+D1"
            // gives 1 March, but "D1+M1" gives 28 February.
            end.add(CALENDAR_FIELDS[ELEMENTS.indexOf(element.charAt(0))], Integer.parseInt(element.substring(1)));
        }
        return end.getTimeInMillis();
    }
}

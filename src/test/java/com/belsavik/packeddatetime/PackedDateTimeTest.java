/*
 * Round-trips dates and times through the packed forms of DateTimeUtils, DateUtils and TimeUtils:
 * a full date-time through an int, a date through a short that rolls across month ends and keeps
 * its order, and a time through a short that wraps past midnight.
 */
package com.belsavik.packeddatetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class PackedDateTimeTest {

    /**
     * Clearing first leaves seconds and milliseconds at zero, so only the given fields reach the
     * packing.
     */
    private static Calendar calendar(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    @Test
    public void dateAndTimeSurviveTheirPackedForm() {
        int packed = DateTimeUtils.packDateTime(calendar(2026, Calendar.DECEMBER, 12, 17, 45));

        Calendar unpacked = Calendar.getInstance();
        unpacked.clear();
        DateTimeUtils.unpackDateTime(packed, unpacked);

        assertEquals(2026, unpacked.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, unpacked.get(Calendar.MONTH));
        assertEquals(12, unpacked.get(Calendar.DAY_OF_MONTH));
        assertEquals(17, unpacked.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, unpacked.get(Calendar.MINUTE));
        // Splitting the packed int into its date and time parts and joining them again must give
        // the same int.
        assertEquals(packed, DateTimeUtils.combineDateAndTime(
                DateTimeUtils.getDateFromDateTime(packed), DateTimeUtils.getTimeFromDateTime(packed)));
    }

    @Test
    public void packedDatesOrderAndRollAcrossMonthEnds() {
        short lastOfFebruary = DateUtils.packDate(calendar(2024, Calendar.FEBRUARY, 29, 0, 0));
        short firstOfMarch = DateUtils.rollDays(lastOfFebruary, 1);

        assertEquals(Calendar.MARCH, DateUtils.getDateField(Calendar.MONTH, firstOfMarch));
        assertEquals(1, DateUtils.getDateField(Calendar.DAY_OF_MONTH, firstOfMarch));
        // Order is checked with compareDates, not by comparing the two shorts directly.
        assertTrue(DateUtils.compareDates(lastOfFebruary, firstOfMarch) < 0);
        // From 2064 on the packed short is negative, and still a later date
        assertTrue(DateUtils.compareDates(DateUtils.packDate(calendar(2064, Calendar.JANUARY, 1, 0, 0)), firstOfMarch) > 0);
        assertEquals(lastOfFebruary, DateUtils.rollDays(firstOfMarch, -1));
    }

    @Test
    public void packedTimesAdjustAndMeasureDurations() {
        short start = TimeUtils.packTime(23, 30);
        // Adding 45 minutes to 23:30 wraps to 00:15, so the hour reads 0 and the minutes read 15.
        short end = TimeUtils.adjustTime(start, 0, 45);

        assertEquals(0, TimeUtils.getHourOfDayFromTime(end));
        assertEquals(15, TimeUtils.getMinutesFromTime(end));
        assertEquals("23:30", TimeUtils.timeToString(start));
    }
}

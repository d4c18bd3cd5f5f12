/*
 * Packs a time of day into a short, with the hour in bits 6-10 and the minute in bits 0-5, and
 * works on those packed values without keeping a Calendar. packTime builds the value; unpackTime,
 * timeToString, the duration methods and the two getters read it back by an unsigned shift
 * followed by a mask. adjustTime and the duration methods unpack, do the arithmetic in minutes and
 * hours, and repack, wrapping past midnight. Seconds and milliseconds are never stored.
 */
package com.belsavik.packeddatetime;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * When true, packTime prints a warning for a null Calendar or for an out-of-range hour or
     * minute; an out-of-range field is still packed from its masked bits.
     */
    private static final boolean TRACE_TIME = true;

    /**
     * The hour takes five bits starting at bit 6, so values 0-31 fit; the minute's six bits (0-63)
     * sit below it at shift 0.
     */
    protected static final int HOUR_OF_DAY_SHIFT = 6;

    protected static final int MINUTE_SHIFT = 0;

    /**
     * Applied after shifting, the masks keep each field within its bit width, so even a negative
     * packed value reads back as hour 0-31 and minute 0-63.
     */
    protected static final int HOUR_OF_DAY_MASK = 0x1F;

    protected static final int MINUTE_MASK = 0x3F;

    protected static final int TIME_MASK = 0x3F;

    /**
     * -1 sets all 16 bits, so it never equals a value packed from hour 0-23 and minute 0-59, which
     * all stay below 1536.
     */
    public static final short INVALID_TIME = -1;

    public static short packTime(Calendar calendar) {
        if (TRACE_TIME && calendar == null) {
            System.err.println("TimeUtils.packTime() - null Calendar!");
        }

        return packTime(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
    }

    /**
     * Packs the hour into bits 6-10 and the minute into bits 0-5.
     */
    public static short packTime(int hour, int minute) {
        int hourOfDay = hour;

        if (TRACE_TIME && (hour < 0 || hour > 23)) {
            System.out.println("TimeUtils.packTime(" +
                                    hour + ", " + minute +
                                    ") - ILLEGAL HOUR FIELD");
        }
        if (TRACE_TIME && (minute < 0 || minute > 59)) {
            System.out.println("TimeUtils.packTime(" +
                                    hour + ", " + minute +
                                    ") - ILLEGAL MINUTE FIELD");
        }

        // Worked example: 13:45 gives (13 << 6) | 45 = 832 | 45 = 877. Out-of-range inputs are
        // masked rather than rejected, so hour 33 packs as 1 and minute 64 packs as 0.
        int shiftedHourOfDay = (hourOfDay & HOUR_OF_DAY_MASK) << HOUR_OF_DAY_SHIFT;
        int shiftedMinute = (minute & MINUTE_MASK) << MINUTE_SHIFT;
        return (short) (shiftedHourOfDay | shiftedMinute);
    }

    public static final void unpackTime(short packedTime, Calendar cal) {
        // The short is widened to int with its sign extended before >>>, and the masks below drop
        // those extra bits. The date fields of cal are left as they are; only the time of day is
        // replaced.
        int hourOfDay = packedTime >>> HOUR_OF_DAY_SHIFT;
        int minute = (packedTime >>> MINUTE_SHIFT);

        hourOfDay &= HOUR_OF_DAY_MASK;
        minute &= MINUTE_MASK;

        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Minutes are applied first and hours second, each in its own direction, so mixed signs work:
     * 10:00 with +1 hour and -30 minutes becomes 09:30 and then 10:30.
     */
    public static final short adjustTime(short packedTime, int hours, int minutes) {
        short minutesAdjusted;

        if (minutes < 0) {
            minutesAdjusted = adjustTimeBackwards(packedTime, 0, minutes);
        } else {
            minutesAdjusted = adjustTimeForwards(packedTime, 0, minutes);
        }

        if (hours < 0) {
            return adjustTimeBackwards(minutesAdjusted, hours, 0);
        } else {
            return adjustTimeForwards(minutesAdjusted, hours, 0);
        }
    }

    private static final short adjustTimeForwards(short packedTime, int hours, int minutes) {
        int absMinutes;
        int newMinutes;
        int newHours;

        // Carries whole hours out of the minutes: 23:50 plus 20 minutes gives absMinutes 70,
        // newHours 23 + 1 = 24, and 24 % 24 = 0, so the result is 00:10.
        absMinutes = getMinutesFromTime(packedTime) + minutes;
        newHours = getHourOfDayFromTime(packedTime) +
                        hours + (absMinutes / 60);
        newMinutes = absMinutes % 60;
        return (TimeUtils.packTime(newHours % 24, newMinutes));
    }

    private static final short adjustTimeBackwards(short packedTime, int hours, int minutes) {
        int absMinutes;
        int newMinutes;
        int newHours;

        absMinutes = getMinutesFromTime(packedTime) + minutes;
        newHours = getHourOfDayFromTime(packedTime) + hours;
        newMinutes = absMinutes;
        // Borrows one hour for each 60 minutes below zero: 00:10 minus 20 minutes gives -10, then
        // 50 with hours at -1, which the next loop turns into 23, so 23:50.
        while (newMinutes < 0) {
            newMinutes += 60;
            newHours--;
        }
        while (newHours < 0) {
            newHours += 24;
        }
        return (TimeUtils.packTime(newHours, newMinutes));
    }

    public static final short getTimeNow() {
        return packTime(Calendar.getInstance(TimeZone.getDefault()));
    }

    /**
     * The duration is always under a day, so its hours fit the hour field: 13:15 to 08:30 is 1155
     * minutes, packed as 19 hours and 15 minutes.
     */
    public static final short calculatePackedDurationBetweenTimes(short startTime, short endTime) {
        int durationInMinutes = calculateDurationBetweenTimes(startTime, endTime);
        return (packTime(durationInMinutes / 60, durationInMinutes % 60));
    }

    public static final String timeToString(short packedTime) {
        StringBuffer sb = new StringBuffer();
        timeToString(packedTime, sb, ':');
        return (sb.toString());
    }

    public static final void timeToString(short packedTime, StringBuffer sb) {
        timeToString(packedTime, sb, ':');
    }

    public static final void timeToString(short packedTime, StringBuffer sb, char separator) {
        int hourOfDay = packedTime >>> HOUR_OF_DAY_SHIFT;
        int minute = (packedTime >>> MINUTE_SHIFT);

        hourOfDay &= HOUR_OF_DAY_MASK;
        minute &= MINUTE_MASK;

        sb.append(hourOfDay);
        sb.append(separator);
        // Only the minute is zero-padded: 877 prints as 13:45, and 9:05 prints as 9:05, not 09:05.
        if (minute < 10) {
            sb.append('0');
        }
        sb.append(minute);
    }

    public static final int calculateDurationBetweenTimes(short startTime, short endTime) {
        // >>> binds tighter than &, so each of these lines shifts first and then masks.
        int startHour = startTime >>> HOUR_OF_DAY_SHIFT & HOUR_OF_DAY_MASK;
        int startMinute = startTime >>> MINUTE_SHIFT & MINUTE_MASK;
        int endHour = endTime >>> HOUR_OF_DAY_SHIFT & HOUR_OF_DAY_MASK;
        int endMinute = endTime >>> MINUTE_SHIFT & MINUTE_MASK;
        // Equal start and end times give 0, not a full day.
        int duration = (endHour - startHour) * 60 + (endMinute - startMinute);
        if (duration < 0) {
            // For example: 13:15 to 08:30 is 19 hours and 15 minutes.
            duration = (24 * 60) + duration;
        }

        return (duration);
    }

    public static final int compareTimes(short firstTime, short secondTime) {
        // Hours sit above minutes, so for valid packed times the sign gives the chronological
        // order, but the size is not a minute count: 10:00 (640) minus 09:59 (635) is 5.
        return (firstTime - secondTime);
    }

    public static int getHourOfDayFromTime(short packedTime) {
        return (packedTime >>> HOUR_OF_DAY_SHIFT) & HOUR_OF_DAY_MASK;
    }

    public static int getMinutesFromTime(short packedTime) {
        return (packedTime >>> MINUTE_SHIFT) & MINUTE_MASK;
    }

};

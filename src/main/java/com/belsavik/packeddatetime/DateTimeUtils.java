package com.belsavik.packeddatetime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * DateTimeUtils contains automatic packers/unpackers to pack and unpack date and time combinations
 * into a 32 bit integer, with the packed date in the low 16 bits and the packed time in the high 16 bits.
 *
 * <p>They are essentially a combination of the DateUtils and TimeUtils functions.
 *
 * <p>We assume that from 2000 onwards we will be counting the years from the year offset of 2000.
 */
public class DateTimeUtils {

    /**
     * Set to false to remove trace output, or set to true to add output.
     */
    private static final boolean TRACE_DATETIME = true;

    // Packed Date/Time shifts.
    /**
     * Shift of the packed date within the date time.
     */
    protected static final int DATE_SHIFT = 0;

    /**
     * Shift of the packed time within the date time.
     */
    protected static final int TIME_SHIFT = 16;

    /**
     * Subtracted from the ticket day count before it is added to INTERNAL_ITSO_EPOCH, so the two
     * epochs line up.
     */
    static final int ITSO_EPOCH_DAY_OFFSET = 1095;

    /**
     * Packed as year 0, month 0, day 1 by the YYYYYYYM MMMDDDDD layout, which is the first of
     * January 2000.
     */
    static final short INTERNAL_ITSO_EPOCH = 1;

    /**
     * An all-ones int, which cannot come from combining a valid packed date and time.
     */
    public static final int INVALID_DATETIME = -1;

    /**
     * Pack the date and time into an integer.
     * Assumes years start from the year offset of 2000.
     *
     * @param calendar the calendar holding the date and time you want to pack.
     * @return the packed integer containing date and time method
     * @throws NullPointerException if calendar is null
     */
    public static final int packDateTime(final Calendar calendar)
            throws NullPointerException {
        // A null calendar is only traced here; the packTime call below still throws the
        // NullPointerException.
        if (calendar == null) {
            if (TRACE_DATETIME) {
                System.err.println("DateTimeUtils.packDate() ERROR - Attempt " + "to pack a null date!");
            }
        }

        // Pack the date and time.
        final int shiftedTime = TimeUtils.packTime(calendar) << TIME_SHIFT;
        // The date is masked to 16 bits because a negative short would otherwise sign-extend and
        // overwrite the time in the high half.
        return (shiftedTime | (DateUtils.packDate(calendar) & DateUtils.DATE_MASK));
    }

    /**
     * Pack the date and time into an integer.
     * Assumes years start from the year offset of 2000.
     *
     * @param year       the year
     * @param month      the month
     * @param dayOfMonth the day of the month
     * @param hour       the hour in 24 hour format
     * @param minute     the minute
     * @return the packed integer containing date and time method
     */
    public static int packDateTime(
            final int year,
            final int month,
            final int dayOfMonth,
            final int hour,
            final int minute) {
        // Pack the date and time.
        final int shiftedTime = TimeUtils.packTime(hour, minute) << TIME_SHIFT;
        return (shiftedTime | (DateUtils.packDate(year, month, dayOfMonth) & DateUtils.DATE_MASK));
    }

    /**
     * Pack the date and time into an integer.
     * The year take a four digit year.
     *
     * @param year       the year
     * @param month      the month
     * @param dayOfMonth the day of the month
     * @param hour       the hour in 24 hour format
     * @param minute     the minute
     * @return the packed integer containing date and time method
     */
    public static int packDateTimeFourDigitYear(
            final int year,
            final int month,
            final int dayOfMonth,
            final int hour,
            final int minute) {
        // Pack the date and time.
        final int shiftedTime = TimeUtils.packTime(hour, minute) << TIME_SHIFT;
        return (shiftedTime | (DateUtils.packDateFourDigitYear(year, month, dayOfMonth) & DateUtils.DATE_MASK));
    }

    /**
     * Unpack the packed date and time value
     * and loads the components into the given calendar.
     *
     * @param packedDateTime the date and time value that should be unpacked
     * @param calendar       the calendar that gets loaded with the unpacked date and time
     */
    public static final void unpackDateTime(
            final int packedDateTime,
            final Calendar calendar) {
        // Time is set before date; both only set their own calendar fields, so fields that are not
        // packed, such as seconds, keep the calendar's current values.
        TimeUtils.unpackTime(getTimeFromDateTime(packedDateTime), calendar);
        DateUtils.unpackDate(getDateFromDateTime(packedDateTime), calendar);
    }

    /**
     * Unpack the packed date and time value
     * and returns the date in a Date object
     *
     * @param packedDateTime the date time value that should be unpacked
     * @return the Date object representing the unpacked date
     */
    public static final Date unpackDateTime(final int packedDateTime) {
        // Uses the default time zone, so the same packed value gives a different instant on
        // machines in different zones.
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        unpackDateTime(packedDateTime, calendar);
        return calendar.getTime();
    }

    /**
     * ticketTime is minutes since midnight, so 615 becomes hour 10, minute 15. ticketDate is a day
     * count that adjustDate moves forward from the internal epoch.
     */
    public static final int getDateTimeFromItsoFormat(final int ticketDate, final int ticketTime) {
        final short date = DateUtils.adjustDate(
                INTERNAL_ITSO_EPOCH,
                ticketDate - ITSO_EPOCH_DAY_OFFSET
        );
        final short time = TimeUtils.packTime(ticketTime / 60, ticketTime % 60);
        return combineDateAndTime(date, time);
    }

    /**
     * Return the date time packed into a standard integer and
     * containing the current date and time.
     *
     * @return the current date time packed in an integer.
     */
    public static final int getDateTimeForNow() {
        return packDateTime(Calendar.getInstance(TimeZone.getDefault()));
    }

    /**
     * Get the specified date or time field from the given date and time.
     *
     * @param field    the desired field you want to return
     * @param dateTime the date time from which you want to extract the field
     * @return an integer containing the value of the requested field, or -1 for an unsupported field.
     */
    public static final int getDateTimeField(final int field, final int dateTime) {
        final short packedDate = getDateFromDateTime(dateTime);
        final short packedTime = getTimeFromDateTime(dateTime);

        switch (field) {
            case Calendar.YEAR:
            case Calendar.MONTH:
            case Calendar.DAY_OF_MONTH:
                return DateUtils.getDateField(field, packedDate);

            case Calendar.HOUR:
                // 12-hour value, so both midnight and noon give 0.
                return TimeUtils.getHourOfDayFromTime(packedTime) % 12;
            case Calendar.HOUR_OF_DAY:
                return TimeUtils.getHourOfDayFromTime(packedTime);
            case Calendar.MINUTE:
                return TimeUtils.getMinutesFromTime(packedTime);
        }

        // Unsupported fields return -1, including DAY_OF_WEEK, which DateUtils.getDateField
        // supports but this switch does not pass through.
        return -1;
    }

    /**
     * Compare two date and times.
     *
     * @param dateTime1 the first date and time to compare
     * @param dateTime2 the second date and time to compare
     * @return 0 if they are the same, +ve if time1 is bigger, -ve if time1 is smaller
     */
    public static final int compareDateTimes(final int dateTime1, final int dateTime2) {
        // The date decides first; times are only compared when both dates are equal.
        final int dateCompare = DateUtils.compareDates(getDateFromDateTime(dateTime1), getDateFromDateTime(dateTime2));
        if (dateCompare == 0) {
            return TimeUtils.compareTimes(getTimeFromDateTime(dateTime1), getTimeFromDateTime(dateTime2));
        } else {
            return dateCompare;
        }
    }

    /**
     * Return a string representation of the specified date time in the format dd/mm/yy hh:mm.
     *
     * @param dateTime the date time to convert to a string.
     * @return String contain a string representation of the date in the format dd/mm/yy hh:mm
     */
    public static final String dateTimeToString(final int dateTime) {
        final StringBuffer dateTimeText = new StringBuffer();
        dateTimeToString(dateTime, dateTimeText);

        return dateTimeText.toString();
    }

    /**
     * Return a string representation of the specified date time in the format
     * dd/mm/yy hh:mm and then appends this to the string buffer.
     *
     * @param dateTime the date time to convert to a string.
     * @param buffer   the buffer to append the string to
     */
    public static final void dateTimeToString(final int dateTime, final StringBuffer buffer) {
        DateUtils.dateToString(getDateFromDateTime(dateTime), buffer, '/', false);
        buffer.append(' ');
        TimeUtils.timeToString(getTimeFromDateTime(dateTime), buffer);
    }

    /**
     * Both halves are masked to 16 bits before shifting so the sign of either short cannot spill
     * into the other half.
     */
    public static final int combineDateAndTime(final short date, final short time) {
        return ((date & DateUtils.DATE_MASK) | ((time & 0xffff) << TIME_SHIFT));
    }

    public static short getDateFromDateTime(final int dateTime) {
        // The cast keeps the 16 date bits, so a date with the top year bit set comes back as a
        // negative short.
        return (short) ((dateTime >> DATE_SHIFT) & DateUtils.DATE_MASK);
    }

    public static short getTimeFromDateTime(final int dateTime) {
        // Shifting right 16 and masking leaves only the time half, whatever the sign of dateTime.
        return (short) ((dateTime >> TIME_SHIFT) & 0xffff);
    }

    /**
     * Make a new dateTime from the given date and set the time based on the value passed in.
     *
     * @param packedDate the packed date to combine with the time.
     * @param hourMinute packed time value that will replace the time in the the dateTime.
     * @return int the new dateTime with the time component changed to time parameter.
     */
    public static final int setTimeInDateTime(final short packedDate, final short hourMinute) {
        // Combine the date with the new time.
        return (packedDate & DateUtils.DATE_MASK) | ((hourMinute & 0xffff) << TIME_SHIFT);
    }
}

package com.belsavik.packeddatetime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * DateUtils contains automatic packers/unpackers to pack and unpack a dates into a 16 bit packed
 * integer with the following format - YYYYYYYM MMMDDDDD
 */
public class DateUtils {

    /**
     * Layout is YYYYYYYM MMMDDDDD: 7 bits of year from 2000, 4 bits of zero-based month and 5 bits
     * of day. For example, 15 March 2009 packs as (9 << 9) | (2 << 5) | 15 = 4687.
     */
    public static final int DATE_MASK         = 0xffff;
    public static final int YEAR_MASK         = 0x7f;
    public static final int MONTH_MASK        = 0x0f;
    public static final int DAY_OF_MONTH_MASK = 0x1f;

    public static final int YEAR_SHIFT         = 9;
    public static final int MONTH_SHIFT        = 5;
    public static final int DAY_OF_MONTH_SHIFT = 0;
    public static final int YEAR_OFFSET        = 2000;

    /**
     * All bits zero, which no real day can produce since day 0 is not a calendar day.
     */
    public static final short INVALID_DATE = 0;

    /**
     * Set to false to remove trace output, otherwise set to true to turn on tracing.
     */
    private static final boolean TRACE_DATE = true;

    /**
     * Pack a java.util.Calendar object into a 2 byte packed date value.
     * Assumes years start from the year offset of 2000.
     *
     * @param calendar The calendar to pack.
     * @return the packed calendar data as a short
     * @throws NullPointerException if calendar is null
     */
    public static final short packDate(final Calendar calendar) throws NullPointerException {
        // A null calendar is only traced here; calendar.get below still throws the
        // NullPointerException.
        if (calendar == null) {
            if (TRACE_DATE) {
                System.err.println("DateUtils.packDate() ERROR - " + "Attempt to pack a null date!");
            }
        }

        // Pack the date components.
        return packDateFourDigitYear(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                     calendar.get(Calendar.DATE)
        );
    }

    /**
     * Pack a date into a 2 byte packed date.
     * Assumes years start from the year offset of 2000.
     *
     * @param year  the year value to pack
     * @param month the month value to pack
     * @param day   the day value to pack
     * @return the packed date
     */
    public static short packDate(final int year, final int month, final int day) {

        // Check for invalid values.
        if (year < 0 || year > 99) {
            // Out-of-range values are only traced and still packed, so a value too wide for its
            // field spills into the neighbouring bits.
            if (TRACE_DATE) {
                System.err.println("DateUtils.packDate() Attempt to pack " + "date with invalid year: " + year + " ");
            }
        }

        if (month < 0 || month > 11) {
            if (TRACE_DATE) {
                System.err.println("DateUtils.packDate() Attempt to pack " + "date with invalid month: " + month + " ");
            }
        }

        if (day < 0 || day > 31) {
            if (TRACE_DATE) {
                System.err.println(
                        "DateUtils.packDate() Attempt to pack" + " date with invalid day of the month: " + day + " ");
            }
        }

        // Pack the date components into a short.
        return (short) ((year << YEAR_SHIFT) | (month << MONTH_SHIFT) | (day << DAY_OF_MONTH_SHIFT));
    }

    /**
     * Pack the fourDigit year date into a 16 bit packed date.
     */
    public static short packDateFourDigitYear(final int fourDigitYear, final int month, final int day) {
        // Four-digit years are turned into an offset from 2000, so 2009 is packed as 9.
        return packDate(fourDigitYear - YEAR_OFFSET, month, day);
    }

    /**
     * Return the current date packed into a short so it can be used with the standard date compare etc...
     *
     * @return the current date packed in a short.
     */
    public static final short getDateForToday() {
        return packDate(Calendar.getInstance(TimeZone.getDefault()));
    }

    /**
     * Unpack a short containing a date
     *
     * @param packedDate The short containing a date
     * @param calendar   the calendar to populate with the unpacked date
     */
    public static final void unpackDate(final short packedDate, final Calendar calendar) {
        // Unpack the date components one by one from the short.
        int shifted = packedDate;
        // The shift is unsigned on the sign-extended int, but the year mask keeps only the 7 year
        // bits, so years above 2063 still come back correctly.
        shifted = shifted >>> YEAR_SHIFT;
        calendar.set(Calendar.YEAR, YEAR_OFFSET + (shifted & YEAR_MASK));

        shifted = packedDate;
        shifted = shifted >>> MONTH_SHIFT;
        calendar.set(Calendar.MONTH, (shifted & MONTH_MASK));

        calendar.set(Calendar.DATE, (packedDate & DAY_OF_MONTH_MASK));
    }

    /**
     * Unpack a short into a date object
     *
     * @param packedDate The short containing a date
     * @return Date the unpacked date
     */
    public static final Date unpackDate(final short packedDate) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Noon is set before the date so that a daylight saving shift in the default zone cannot
        // move the result onto another day.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        unpackDate(packedDate, calendar);
        return calendar.getTime();
    }

    /**
     * Get a specific field from a date represented by packedDate. The fields must be valid calendar ones.
     *
     * @param field      the field we want to get from the packed date
     * @param packedDate the date that we want to extract the date from
     * @return an integer containing the value of the field
     */
    public static final int getDateField(final int field, final short packedDate) {
        switch (field) {
            case Calendar.YEAR:
                // The arithmetic shift sign-extends a negative short, but masking with 0x7f drops
                // the extra bits.
                return ((packedDate >> YEAR_SHIFT) & YEAR_MASK);

            case Calendar.MONTH:
                return ((packedDate >> MONTH_SHIFT) & MONTH_MASK);

            case Calendar.DAY_OF_MONTH:
                return ((packedDate >> DAY_OF_MONTH_SHIFT) & DAY_OF_MONTH_MASK);

            case Calendar.DAY_OF_WEEK:
                // Convert to a java date object to get the day of the week
                final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                unpackDate(packedDate, calendar);
                return calendar.get(Calendar.DAY_OF_WEEK);
        }
        return -1;
    }

    /**
     * Get the day of the week on which the given date falls, with Sunday as 0, Monday as 1 and Saturday as 6
     *
     * @param packedDate the date that we want to get the day of the week for
     * @return the day of the week
     */
    public static int getDayOfWeek(final short packedDate) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
        // to 6.
        return getDateField(Calendar.DAY_OF_WEEK, packedDate) - 1;
    }

    /**
     * Get the year from the specified date. The default date pack and unpack routines count years from
     * 2000 so we add 2000 to this to return a 4 digit year.
     *
     * @param packedDate the date to get the year from
     * @return the year represented in the packed date as a four digit year. eg. 2002
     */
    public static int getFourDigitYear(final short packedDate) {
        return getDateField(Calendar.YEAR, packedDate) + YEAR_OFFSET;
    }

    /**
     * Pass in a packedDate and move it forward by the number of days passed in.
     *
     * @param packedDate      the date to modify.
     * @param numberOfDaysRel the number of days to move the date forward by.
     * @return short the result date, check rollDays for which is more accurate.
     */
    public static final short adjustDate(final short packedDate, final int numberOfDaysRel) {
        int daysToRoll = numberOfDaysRel;

        int dayOfMonth;
        int month;
        int year = getDateField(Calendar.YEAR, packedDate);
        month = getDateField(Calendar.MONTH, packedDate);
        dayOfMonth = getDateField(Calendar.DAY_OF_MONTH, packedDate);

        // Only positive offsets move the date; zero or a negative offset returns the date
        // unchanged. Years are not wrapped here, so moving past 2127 overflows the 7-bit year
        // field.
        while (daysToRoll > 0) {
            final int daysInMonth = getDaysInMonth(month, year);
            if ((dayOfMonth + daysToRoll) <= daysInMonth) {
                dayOfMonth += daysToRoll;
                daysToRoll = 0;
            } else {
                // From the first of a month a whole month is used up and the day stays at 1. For
                // example, 1 January plus 40 days: 40 - 31 = 9 left, then 1 + 9 gives 10 February.
                if (dayOfMonth == 1) {
                    daysToRoll -= daysInMonth;
                } else {
                    // Counts the days needed to reach the first of next month. For example, from
                    // 30 January that is 31 - 30 + 1 = 2.
                    final int daysTillEndOfMonth = daysInMonth - dayOfMonth + 1;
                    daysToRoll -= daysTillEndOfMonth;
                    dayOfMonth = 1;
                }

                month++;
                if (month > 11) {
                    month = 0;
                    year++;
                }
            }
        }

        return packDate(year, month, dayOfMonth);
    }

    /**
     * Adjust the date by the number of days passed in.
     *
     * @param packedDate    the date to adjust
     * @param daysToAddOrSub the number of days -ve will subtract the days +ve will add.
     * @return short the adjusted date.
     */
    public static final short rollDays(final short packedDate, final int daysToAddOrSub) {
        int dayToAddOrSub = daysToAddOrSub;

        // If days to roll is 0 then there is nothing to do.
        if (dayToAddOrSub == 0) {
            return packedDate;
        }

        int day = getDateField(Calendar.DAY_OF_MONTH, packedDate);
        int month = getDateField(Calendar.MONTH, packedDate);
        int year = getDateField(Calendar.YEAR, packedDate);

        while (dayToAddOrSub > 0) {
            // Steps one day at a time, so the cost is linear in the offset. It stops at the last
            // day of the month so the month change below can be counted as one day.
            while (day < getDaysInMonth(month, year) && dayToAddOrSub > 0) {
                day++;
                dayToAddOrSub--;
            }

            if (dayToAddOrSub > 0) {
                if (month == 11) {
                    year++;
                    // Years wrap within 0-99, so rolling forward from 2099 comes back to 2000.
                    // Dates from 2100 on are reached only through adjustDate.
                    if (year == 100) {
                        year = 0;
                    }
                    month = 0;
                } else {
                    month++;
                }
                day = 1;

                // Once we have moved the date onto the next month we will
                // have to count that as past a day.
                dayToAddOrSub--;
            }
        }

        while (dayToAddOrSub < 0) {
            while (day > 1 && dayToAddOrSub < 0) {
                day--;
                dayToAddOrSub++;
            }

            if (dayToAddOrSub < 0) {
                if (month == 0) {
                    // Rolling back before 2000 wraps to 2099, the same wrap used when moving
                    // forward.
                    if ((year - 1) == -1) {
                        year = 99;
                    } else {
                        year--;
                    }
                    month = 11;
                } else {
                    month--;
                }

                // Once we have moved the date onto the previous month we will
                // have to count that as going back a day.
                day = getDaysInMonth(month, year);
                dayToAddOrSub++;
            }
        }

        return packDate(year, month, day);
    }

    /**
     * Adjust the date by the number of months passed in.
     * If the months screw up the day value then the day value
     * is adjusted down so it falls into that month.
     *
     * @param packedDate    the date to adjust
     * @param monthsToAddOrSub the number of months to add or subtract (the sign determines which).
     * @return short the adjusted date.
     */
    public static final short rollMonths(final short packedDate, final int monthsToAddOrSub) {
        int monthToAddOrSub = monthsToAddOrSub;

        int day = getDateField(Calendar.DAY_OF_MONTH, packedDate);
        int month = getDateField(Calendar.MONTH, packedDate);
        int year = getDateField(Calendar.YEAR, packedDate);

        // Months are moved one by one; the day is only clamped after the last step, so moving from
        // 31 January through February to March keeps day 31.
        while (monthToAddOrSub > 0) {
            if (month == 11) {
                year++;
                if (year == 100) {
                    year = 0;
                }
                month = 0;
            } else {
                month++;
            }

            monthToAddOrSub--;
        }

        while (monthToAddOrSub < 0) {
            if (month == 0) {
                if ((year - 1) == -1) {
                    year = 99;
                } else {
                    year--;
                }
                month = 11;
            } else {
                month--;
            }

            monthToAddOrSub++;
        }

        // Correct up for months with less than 31 days.
        if (day > getDaysInMonth(month, year)) {
            day = getDaysInMonth(month, year);
        }

        return packDate(year, month, day);
    }

    /**
     * Gets the number of days in the month parameter passed in.
     * Note that the year parameter needs to be with a 100 years of 2000.
     * Note that months are 0 base January = 0.
     *
     * @param month the month for which we want the days in the month.
     * @param year  the year to decide if it's a leap year.
     * @return the number of days in the month specified.
     */
    public static final int getDaysInMonth(final int month, int year) {
        switch (month) {
            case Calendar.FEBRUARY:
                // First we need to check if it is a leap year and thus 29 days.
                if (year < 100) { // A number of 100 or more means that it already has the 2000.
                    // Two-digit years are taken as 2000 onwards before the leap year test. A year
                    // of 100 or more is used as it is.
                    year += YEAR_OFFSET;
                }
                if ((year % 4) == 0) {
                    // Gregorian rule: 2000 is a leap year because it divides by 400, while 2100 is
                    // not because it divides by 100 but not 400.
                    if ((year % 100) != 0 || (year % 400) == 0) {
                        return 29;
                    }
                }
                // Else return the number of days that it has.
                return 28;

            case Calendar.SEPTEMBER:
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.NOVEMBER:
                return 30;

            default:
                return 31;
        }
    }

    /**
     * Return a string representation of the specified date in the format dd/mm/yy.
     *
     * @param packedDate the date to convert to a string.
     * @return String contain a string representation of the date in the format dd/mm/yy
     */
    public static final String dateToString(final short packedDate) {
        final StringBuffer dateText = new StringBuffer();
        dateToString(packedDate, dateText, '/', false);

        return dateText.toString();
    }

    /**
     * Return a string representation of the specified date in the format dd<separator>mm<separator>yy
     *
     * @param packedDate    the date to convert to a string.
     * @param separator     what you want to use to separate the date components
     * @param fourDigitYear if true, we return a 4 digit year otherwise we return a 2 digit year
     * @return String contain a string representation of the date in the format dd<separator>mm<separator>yy
     */
    public static final String dateToString(final short packedDate, final char separator, final boolean fourDigitYear) {
        final StringBuffer dateText = new StringBuffer();
        dateToString(packedDate, dateText, separator, fourDigitYear);

        return dateText.toString();
    }

    public static final String dateToString(
            final short packedDate, final char separator, final boolean fourDigitYear, final boolean leadingZeroDay) {
        final StringBuffer dateText = new StringBuffer();
        dateToString(packedDate, dateText, separator, fourDigitYear, leadingZeroDay);

        return dateText.toString();
    }

    /**
     * Return a string representation of the specified date in the format dd/mm/yy and then appends this to the
     * string buffer.
     *
     * @param packedDate    the date to convert to a string.
     * @param dateText      the buffer to append the string to
     * @param separator     what you want to use to separate the date components
     * @param fourDigitYear if true, we return a 4 digit year otherwise we return a 2 digit year
     */
    public static final void dateToString(
            final short packedDate,
            final StringBuffer dateText,
            final char separator,
            final boolean fourDigitYear) {
        dateToString(packedDate, dateText, separator, fourDigitYear, false);
    }

    /**
     * dateToString allows dates to be output with a leading zero on the
     * day (e.g. 7th February 2009 becomes 07/02/09) The default is currently
     * to not display a leading zero.
     */
    public static final void dateToString(
            final short packedDate, final StringBuffer dateText, final char separator, final boolean fourDigitYear,
            final boolean leadingZeroDay) {
        // Day.
        int value = getDateField(Calendar.DAY_OF_MONTH, packedDate);

        if (leadingZeroDay) {
            if (value < 10) {
                dateText.append('0');
            }
        }
        dateText.append(value);
        dateText.append(separator);

        // Month - months are zero based so add one on.
        value = getDateField(Calendar.MONTH, packedDate) + 1;
        if (value < 10) {
            dateText.append('0');
        }
        dateText.append(value);
        dateText.append(separator);

        // Year.
        value = getDateField(Calendar.YEAR, packedDate);
        if (fourDigitYear) {
            value += YEAR_OFFSET;
        }

        // If the separator is a space we assume that it's being used to
        // display the date in a fairly condensed format so we put a
        // ' in the front of a standard two digit year to make it clear
        // that it is a reference to the year.
        if ((separator == ' ' && !(fourDigitYear))) {
            // An apostrophe marks a two-digit year when the separator is a space, for example 7 02
            // '09.
            dateText.append('\'');
        }

        // Pads the year to two digits; a four-digit year is never below 10 so this only affects
        // two-digit years.
        if (value < 10) {
            dateText.append('0');
        }
        dateText.append(value);
    }

    /**
     * Return a string representation of the month and year only in the format mm/yy.
     */
    public static final String dateToMonthAndYearString(final short packedDate) {
        return dateToMonthAndYearString(packedDate, '/');
    }

    /**
     * Return a string representation of the month and year in the specified format.
     */
    public static final String dateToMonthAndYearString(final short packedDate, final char separator) {
        final StringBuffer dateText = new StringBuffer();

        // Month - months are zero based so add one on.
        int value = getDateField(Calendar.MONTH, packedDate) + 1;
        if (value < 10) {
            dateText.append('0');
        }
        dateText.append(value);
        dateText.append(separator);

        value = getDateField(Calendar.YEAR, packedDate);
        if (value < 10) {
            dateText.append('0');
        }
        dateText.append(value);

        return dateText.toString();
    }

    /**
     * Compare two dates.
     *
     * @param date1 the first date to compare
     * @param date2 the second date to compare
     * @return 0 if they are the same, +ve if date1 is bigger, -ve if date1 is smaller
     */
    public static final int compareDates(final int date1, final int date2) {
        // Takes ints, so packed shorts widen with their sign. Only the low 16 bits are compared,
        // so a date from 2064 on still sorts after earlier dates.
        final int d1 = date1 & DATE_MASK;
        final int d2 = date2 & DATE_MASK;
        return (d1 == d2 ? 0 : (d1 > d2 ? 1 : -1));
    }
}

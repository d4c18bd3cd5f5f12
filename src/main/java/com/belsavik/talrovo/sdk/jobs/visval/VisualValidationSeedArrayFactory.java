package com.belsavik.talrovo.sdk.jobs.visval;

import java.util.Calendar;

import javax.annotation.Nonnull;

/**
 * Makes the seeds of the visual validation colours at a moment: the day, the hour of the day and
 * the minute of the hour. Every device showing a valid ticket at the same minute gets the same
 * seeds, so an inspector can tell a live screen from an old capture by its colours.
 */
public class VisualValidationSeedArrayFactory {

    @Nonnull
    public long[] create(@Nonnull final Calendar calendar) {
        // Day of year is at most 366, so year * 1000 gives every day its own seed. For example,
        // year 10, day 5 gives 10005. The fields follow the calendar's time zone.
        return new long[]{
                calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)};
    }
}

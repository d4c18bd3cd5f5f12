package com.belsavik.talrovo.sdk.helpers;

import java.util.concurrent.TimeUnit;

/**
 * Splits a duration into whole days, hours, minutes and seconds, each part without the larger
 * ones: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second.
 */
public class TimeDurationUtils {

    /**
     * Whole days, truncated; the cast to int wraps only past about 2.1 billion days.
     */
    public int getDaysFromMilliseconds(final long milliseconds) {
        return (int) TimeUnit.MILLISECONDS.toDays(milliseconds);
    }

    public int getHoursFromMillisecondsThatAreNotADay(final long milliseconds) {
        // The remainder keeps its sign, so a negative duration gives negative hours, minutes and
        // seconds.
        return (int) (TimeUnit.MILLISECONDS.toHours(milliseconds) % 24);
    }

    public int getMinutesFromMillisecondsThatAreNotAnHour(final long milliseconds) {
        return (int) (TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60);
    }

    public int getSecondsFromMillisecondsThatAreNotAMinute(final long milliseconds) {
        return (int) (TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60);
    }
}

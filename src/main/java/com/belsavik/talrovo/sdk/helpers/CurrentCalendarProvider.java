/*
 * Builds a calendar with the default time zone and locale, then sets its time from
 * CurrentTimeProvider. It reads the same clock as CurrentDateProvider, so the two agree.
 */
package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.Calendar;

import javax.annotation.Nonnull;

/**
 * A calendar in the device's time zone set to the current time.
 */
public class CurrentCalendarProvider {

    @Nonnull private final CurrentTimeProvider currentTimeProvider;

    public CurrentCalendarProvider(@Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public Calendar provide() {
        // A new calendar on each call, so a caller may move its fields without affecting anyone
        // else.
        final Calendar calendar = Calendar.getInstance();
        // Replaces the system time that getInstance set with the provider's milliseconds.
        calendar.setTimeInMillis(currentTimeProvider.provide());
        return calendar;
    }
}

/*
 * Wraps the provider's milliseconds in a Date, reading the same clock as CurrentCalendarProvider.
 */
package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * The current time as a Date.
 */
public class CurrentDateProvider {

    @Nonnull private final CurrentTimeProvider currentTimeProvider;

    public CurrentDateProvider(@Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public Date provide() {
        // A new Date each call, so a caller that changes it affects no one else.
        return new Date(currentTimeProvider.provide());
    }
}

package com.belsavik.talrovo.sdk.helpers;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Conversions between the value types of the broker's ticket data and of the SDK's ticket models
 * that do not fail on a missing value.
 */
public class SafeConversionUtils {

    /**
     * An epoch-millisecond time as a date; no time gives no date.
     */
    @Nullable
    public Date toDate(@Nullable final Long timestamp) {
        // Checked first because unboxing a null Long into the Date constructor would throw.
        return timestamp != null ? new Date(timestamp) : null;
    }
}

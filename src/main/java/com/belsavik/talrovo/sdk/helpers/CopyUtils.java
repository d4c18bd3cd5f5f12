package com.belsavik.talrovo.sdk.helpers;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Copies of mutable values, so a model neither keeps nor hands out a Date its caller can change.
 */
public class CopyUtils {

    @Nonnull
    public static Date copyOf(@Nonnull final Date date) {
        // A new Date for the same instant; changing either one later leaves the other as it was.
        return new Date(date.getTime());
    }

    @Nullable
    public static Date nullableCopyOf(@Nullable final Date date) {
        return date == null ? null : copyOf(date);
    }
}

package com.belsavik.talrovo.sdk.jobs.ticket.get;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The name a ticket is shown by: its fare type before its product's name, e.g. "Adult Day pass".
 */
public class GenerateDisplayProductName {

    @Nonnull
    public static String generateDisplayProductName(@Nullable final String fareType,
                                                    @Nullable final String productName) {
        final StringBuilder name = new StringBuilder();
        for (final String part : new String[]{fareType, productName}) {
            // Null and empty parts are skipped, and a space goes only between two present parts.
            // E.g. "Adult" and null give "Adult"; both missing give "".
            if (part != null && !part.isEmpty()) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part);
            }
        }
        return name.toString();
    }
}

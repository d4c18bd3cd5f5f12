/*
 * A value object with three final fields, and equals and hashCode over all of them. name and
 * symbology may be null and still compare, so two summaries with null names, the same symbology
 * and the same dynamic flag are equal.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * One of a ticket's barcodes, without its payload: its name, symbology and whether its payload
 * changes over time.
 */
public class BarcodeSummary {

    @Nullable private final String name;
    @Nullable private final String symbology;
    private final boolean dynamic;

    public BarcodeSummary(@Nullable final String name, @Nullable final String symbology, final boolean dynamic) {
        this.name = name;
        this.symbology = symbology;
        this.dynamic = dynamic;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getSymbology() {
        return symbology;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass, rather than using instanceof, means an instance of a subclass is
        // never equal to a plain BarcodeSummary, which keeps equality symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final BarcodeSummary that = (BarcodeSummary) o;
        // The boolean is compared with == before the null-safe string comparisons.
        return dynamic == that.dynamic
                && Objects.equals(name, that.name)
                && Objects.equals(symbology, that.symbology);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, symbology, dynamic);
    }
}

package com.belsavik.talrovo.usagePeriodCalculator;

/**
 * Part of Compact Ticket: a field with a compact form, written as bits, and an expanded form,
 * written as text "NAME=VALUE".
 */
public interface CompactField {

    /**
     * Writes after whatever the stream already holds.
     */
    void compactOn(BitArrayOutputStream bitArrayOutputStream);

    void expandInto(StringBuilder stringBuilder);
}

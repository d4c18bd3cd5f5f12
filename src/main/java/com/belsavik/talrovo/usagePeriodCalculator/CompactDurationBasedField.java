/*
 * Reads and writes a duration as up to four counts (months, days, hours, minutes) held in a map
 * keyed "M", "D", "H" and "U", for subclasses that supply the field type and field name. The
 * stream constructor fills the map from a 4-bit presence map and the values that follow it.
 * compactOn writes the same layout back, preceded by a 3-bit field type, and expandInto renders
 * the map as text. Every path handles the elements in the order M, D, H, U, and that order must
 * stay the same in all three places, or the bits will be decoded into the wrong elements.
 */
package com.belsavik.talrovo.usagePeriodCalculator;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of Compact Ticket - handles the common elements of duration based fields.
 *
 * <p>A duration is represented by a combination of months (M), days (D), hours (H) and minutes (U),
 * each of which is optional. Expanded, a duration looks like:
 *
 * <blockquote><pre>
 * M4+D23+H12+U30
 * </pre></blockquote>
 **/
public abstract class CompactDurationBasedField implements CompactField {

    /**
     * An absent key means the element is left out entirely: no presence bit, no value bits and no
     * text. The map-taking constructor keeps the caller's map itself, so later changes to that map
     * show up in the output.
     */
    private final Map<String, Integer> durationElements;

    /*
     * Element Bit mask
     * UHDM
     * Where:
     *         M = Months
     *         D = Days
     *         H = Hours
     *         U = Minutes
     */
    private static final int ELEMENT_BIT_MASK_MONTHS = 0x01;
    private static final int ELEMENT_BIT_MASK_DAYS = 0x02;
    private static final int ELEMENT_BIT_MASK_HOURS = 0x04;
    private static final int ELEMENT_BIT_MASK_MINUTES = 0x08;

    /**
     * Value widths in bits. An n-bit width holds counts from 0 to 2^n - 1, so months fit 0 to 31,
     * days 0 to 127, hours 0 to 63 and minutes 0 to 127.
     */
    private static final int NUMBER_OF_BITS_ELEMENT_MAP = 4;
    private static final int NUMBER_OF_BITS_MONTHS = 5;
    private static final int NUMBER_OF_BITS_DAYS = 7;
    private static final int NUMBER_OF_BITS_HOURS = 6;
    private static final int NUMBER_OF_BITS_MINUTES = 7;

    /**
     * Constructor your subclass will call this.
     */
    public CompactDurationBasedField(final Map<String, Integer> durationElements) {
        this.durationElements = durationElements;
    }

    protected abstract int getFieldType();

    protected abstract String getFieldName();

    /**
     * @param bitArrayInputStream  get the elements from the bitStream
     */
    public CompactDurationBasedField(final BitArrayInputStream bitArrayInputStream) {

        durationElements = new HashMap<String, Integer>();

        // Reading starts at the element map, not at the 3-bit type that compactOn writes first, so
        // the caller must consume that type before calling this constructor.
        int elementBits = bitArrayInputStream.readUnsigned(NUMBER_OF_BITS_ELEMENT_MAP);

        // Each set bit consumes its value's bits in turn. For example, a map of 0b0101 (5) reads 5
        // bits of months and then 6 bits of hours.
        if ((elementBits & ELEMENT_BIT_MASK_MONTHS) == ELEMENT_BIT_MASK_MONTHS) {
            durationElements.put("M", bitArrayInputStream.readUnsigned(NUMBER_OF_BITS_MONTHS));
        }

        if ((elementBits & ELEMENT_BIT_MASK_DAYS) == ELEMENT_BIT_MASK_DAYS) {
            durationElements.put("D", bitArrayInputStream.readUnsigned(NUMBER_OF_BITS_DAYS));
        }

        if ((elementBits & ELEMENT_BIT_MASK_HOURS) == ELEMENT_BIT_MASK_HOURS) {
            durationElements.put("H", bitArrayInputStream.readUnsigned(NUMBER_OF_BITS_HOURS));
        }

        if ((elementBits & ELEMENT_BIT_MASK_MINUTES) == ELEMENT_BIT_MASK_MINUTES) {
            durationElements.put("U", bitArrayInputStream.readUnsigned(NUMBER_OF_BITS_MINUTES));
        }
    }

    @Override
    public void compactOn(final BitArrayOutputStream bitArrayOutputStream) {

        // The field type is written in 3 bits.
        bitArrayOutputStream.write(getFieldType(), 3);

        int elementBits = 0;

        if (durationElements.containsKey("M")) {
            elementBits |= ELEMENT_BIT_MASK_MONTHS;
        }

        if (durationElements.containsKey("D")) {
            elementBits |= ELEMENT_BIT_MASK_DAYS;
        }

        if (durationElements.containsKey("H")) {
            elementBits |= ELEMENT_BIT_MASK_HOURS;
        }

        if (durationElements.containsKey("U")) {
            elementBits |= ELEMENT_BIT_MASK_MINUTES;
        }

        // The map is written before any values so that a reader knows which values follow and how
        // wide each one is.
        bitArrayOutputStream.write(elementBits, NUMBER_OF_BITS_ELEMENT_MAP);

        if (durationElements.containsKey("M")) {
            bitArrayOutputStream.write(durationElements.get("M"), NUMBER_OF_BITS_MONTHS);
        }

        if (durationElements.containsKey("D")) {
            bitArrayOutputStream.write(durationElements.get("D"), NUMBER_OF_BITS_DAYS);
        }

        if (durationElements.containsKey("H")) {
            bitArrayOutputStream.write(durationElements.get("H"), NUMBER_OF_BITS_HOURS);
        }

        if (durationElements.containsKey("U")) {
            bitArrayOutputStream.write(durationElements.get("U"), NUMBER_OF_BITS_MINUTES);
        }
    }

    @Override
    public void expandInto(final StringBuilder stringBuilder) {

        stringBuilder.append(getFieldName());
        stringBuilder.append("=");

        // Tracks whether a "+" separator is needed before the next element. For example, a map of
        // {D=23, U=30} gives "name=D23+U30", and an empty map gives just "name=".
        boolean added = false;

        if (durationElements.containsKey("M")) {
            stringBuilder.append("M").append(durationElements.get("M"));
            added = true;
        }

        if (durationElements.containsKey("D")) {
            if (added) {
                stringBuilder.append("+");
            }
            stringBuilder.append("D").append(durationElements.get("D"));
            added = true;
        }

        if (durationElements.containsKey("H")) {
            if (added) {
                stringBuilder.append("+");
            }
            stringBuilder.append("H").append(durationElements.get("H"));
            added = true;
        }

        if (durationElements.containsKey("U")) {
            if (added) {
                stringBuilder.append("+");
            }
            stringBuilder.append("U").append(durationElements.get("U"));
        }
    }
}

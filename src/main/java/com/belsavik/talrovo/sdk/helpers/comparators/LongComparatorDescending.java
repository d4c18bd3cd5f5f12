/*
 * Compares Longs in reverse natural order. Missing values are still handled by the shared
 * NullComparator.
 */
package com.belsavik.talrovo.sdk.helpers.comparators;

import java.util.Comparator;

/**
 * Puts the largest Long first and missing values last.
 */
public class LongComparatorDescending implements Comparator<Long> {

    private final NullComparator nullComparator;

    public LongComparatorDescending(final NullComparator nullComparator) {
        this.nullComparator = nullComparator;
    }

    @Override
    public int compare(final Long first, final Long second) {
        // The null check comes before the swap below, so nulls are not reversed and stay at the
        // end.
        if (first == null || second == null) {
            return nullComparator.compare(first, second);
        }
        // The arguments are swapped: compare(3L, 9L) is positive, so 9 comes before 3.
        return second.compareTo(first);
    }
}

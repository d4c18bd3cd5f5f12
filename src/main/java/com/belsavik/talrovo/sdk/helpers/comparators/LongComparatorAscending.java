/*
 * Compares Longs for sorting: a pair with any null goes to the shared NullComparator, and two
 * present values are compared by Long.compareTo.
 */
package com.belsavik.talrovo.sdk.helpers.comparators;

import java.util.Comparator;

/**
 * Puts the smallest Long first and missing values last.
 */
public class LongComparatorAscending implements Comparator<Long> {

    private final NullComparator nullComparator;

    public LongComparatorAscending(final NullComparator nullComparator) {
        this.nullComparator = nullComparator;
    }

    @Override
    public int compare(final Long first, final Long second) {
        // compare(5L, null) returns -1, so 5 sorts before the null, and two nulls tie at 0.
        if (first == null || second == null) {
            return nullComparator.compare(first, second);
        }
        return first.compareTo(second);
    }
}

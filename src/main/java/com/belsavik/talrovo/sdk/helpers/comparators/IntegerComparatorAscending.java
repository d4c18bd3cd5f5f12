/*
 * Compares Integers for sorting: a pair with any null goes to the shared NullComparator, and two
 * present values are compared by Integer.compareTo.
 */
package com.belsavik.talrovo.sdk.helpers.comparators;

import java.util.Comparator;

/**
 * Puts the smallest Integer first and missing values last.
 */
public class IntegerComparatorAscending implements Comparator<Integer> {

    private final NullComparator nullComparator;

    public IntegerComparatorAscending(final NullComparator nullComparator) {
        this.nullComparator = nullComparator;
    }

    @Override
    public int compare(final Integer first, final Integer second) {
        // compare(null, 7) returns 1, so the null sorts after 7, and two nulls tie at 0.
        if (first == null || second == null) {
            return nullComparator.compare(first, second);
        }
        return first.compareTo(second);
    }
}

/*
 * Compares Strings for sorting: a pair with any null goes to the shared NullComparator, and two
 * present strings are compared by String.compareTo.
 */
package com.belsavik.talrovo.sdk.helpers.comparators;

import java.util.Comparator;

/**
 * Puts strings in ascending String.compareTo order and missing values last.
 */
public class StringComparatorAscending implements Comparator<String> {

    private final NullComparator nullComparator;

    public StringComparatorAscending(final NullComparator nullComparator) {
        this.nullComparator = nullComparator;
    }

    @Override
    public int compare(final String first, final String second) {
        if (first == null || second == null) {
            return nullComparator.compare(first, second);
        }
        // String.compareTo orders by UTF-16 code unit, so case matters: "Zebra" sorts before
        // "apple".
        return first.compareTo(second);
    }
}

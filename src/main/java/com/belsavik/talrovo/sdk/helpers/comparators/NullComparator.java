package com.belsavik.talrovo.sdk.helpers.comparators;

import java.util.Comparator;

/**
 * Orders by presence only: a missing value after a present one, so tickets lacking the sorted
 * field go to the end of a list.
 */
public class NullComparator implements Comparator<Object> {

    @Override
    public int compare(final Object first, final Object second) {
        if (first == null) {
            return second == null ? 0 : 1;
        }
        // Two present values tie at 0, leaving their order to the typed comparator that calls
        // this.
        return second == null ? -1 : 0;
    }
}

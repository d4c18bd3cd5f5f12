/*
 * Fills the binding map handed over by the service locator with four comparator instances, added
 * one by one through addToMap: ascending comparators for integers, longs and strings, and a
 * descending one for longs.
 */
package com.belsavik.talrovo.sdk.helpers.comparators;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Map;

/**
 * Adds all derived comparators, sharing a single NullComparator.
 */
public class ComparatorsModule extends Module {

    @Override
    protected void populateDependencies(final ServiceLocator serviceLocator,
            final Map<Binding, Object> dependencies) {
        // This is built once, before any comparator, so the same instance goes to all four
        // constructors below; building it inside each call would give each comparator its own
        // copy.
        final NullComparator nullComparator = new NullComparator();
        addToMap(dependencies,
                new IntegerComparatorAscending(nullComparator));
        addToMap(dependencies,
                new LongComparatorAscending(nullComparator));
        addToMap(dependencies,
                new LongComparatorDescending(nullComparator));
        addToMap(dependencies,
                new StringComparatorAscending(nullComparator));
    }
}

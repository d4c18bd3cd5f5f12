/*
 * Compares two tickets by product name with the injected String comparator, which decides both the
 * direction and any case handling; the names are passed to it unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;

import java.util.Comparator;

/**
 * By product name.
 */
public class ProductNameStrategy implements Strategy {

    private final Comparator<String> comparator;

    public ProductNameStrategy(final Comparator<String> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(final Ticket first, final Ticket second) {
        return comparator.compare(first.getProductName(), second.getProductName());
    }
}

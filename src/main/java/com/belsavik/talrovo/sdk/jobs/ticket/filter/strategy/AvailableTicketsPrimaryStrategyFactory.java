/*
 * Maps an AvailableTicketsSortOrder to one of two injected rules, which serves as the primary rule
 * for available tickets that are not active.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.filter.strategy;

import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;

import javax.annotation.Nonnull;

/**
 * The rule available tickets are sorted by first, for the sort order asked for.
 */
public class AvailableTicketsPrimaryStrategyFactory {

    private final RecentlyPurchasedStrategy recentlyPurchasedStrategy;
    private final ExpiringSoonStrategy expiringSoonStrategy;

    public AvailableTicketsPrimaryStrategyFactory(final RecentlyPurchasedStrategy recentlyPurchasedStrategy,
                                                  final ExpiringSoonStrategy expiringSoonStrategy) {
        this.recentlyPurchasedStrategy = recentlyPurchasedStrategy;
        this.expiringSoonStrategy = expiringSoonStrategy;
    }

    @Nonnull
    public Strategy create(@Nonnull final AvailableTicketsSortOrder availableTicketsSortOrder) {
        // Only EXPIRING_SOON picks the expiring soon rule; RECENTLY_PURCHASED and any other value
        // fall back to the recently purchased rule.
        return availableTicketsSortOrder == AvailableTicketsSortOrder.EXPIRING_SOON
                ? expiringSoonStrategy : recentlyPurchasedStrategy;
    }
}

package com.belsavik.talrovo.sdk.jobs.ticket.get;

/**
 * How the available tickets that are not active are sorted: the latest bought first, or the
 * soonest to be used up or to expire first.
 */
public enum AvailableTicketsSortOrder {
    RECENTLY_PURCHASED,
    /**
     * Any value other than EXPIRING_SOON is sorted as RECENTLY_PURCHASED.
     */
    EXPIRING_SOON
}

package com.belsavik.talrovo.sdk.internal.models.ticket;

import javax.annotation.Nullable;

/**
 * The state a ticket is in. The broker sends and receives a ticket's state by its broker name;
 * BEFORE_VP (before the validity period), LIVE_UNUSABLE and ACTIVE are worked out on the device
 * from the ticket's dates and activations.
 */
public enum TicketState {
    BEFORE_VP("BEFORE_VP"),
    LIVE("LIVE"),
    LIVE_UNUSABLE("LIVE_UNUSABLE"),
    ACTIVE("ACTIVE"),
    USED("USED"),
    EXPIRED("EXPIRED"),
    REFUNDED("REFUNDED"),
    CANCELLED("CANCELLED"),
    UNKNOWN("UNKNOWN");

    /**
     * Kept apart from name() so a constant can be renamed without changing the string the broker
     * sends and receives.
     */
    private final String brokerName;

    TicketState(final String brokerName) {
        this.brokerName = brokerName;
    }

    public String getBrokerName() {
        return brokerName;
    }

    /**
     * A ticket in a final state never changes state again, whatever the time.
     */
    public boolean isFinalized() {
        // BEFORE_VP, LIVE, LIVE_UNUSABLE, ACTIVE and UNKNOWN are not final, so a new state must be
        // added here if it is final.
        return this == USED || this == EXPIRED || this == REFUNDED || this == CANCELLED;
    }

    public boolean isLive() {
        return this == LIVE;
    }

    public boolean isLiveUnusable() {
        return this == LIVE_UNUSABLE;
    }

    public boolean isActive() {
        return this == ACTIVE;
    }

    /**
     * Reads a state by its broker name; a name no state has, or null, gives UNKNOWN, so tickets in
     * a state this SDK does not know are left out rather than failing the wallet.
     */
    public static TicketState parse(@Nullable final String brokerName) {
        for (final TicketState state : values()) {
            // Called on the constant's name, not the argument, so a null argument matches nothing
            // and falls through to UNKNOWN.
            if (state.brokerName.equals(brokerName)) {
                return state;
            }
        }
        return UNKNOWN;
    }
}

/*
 * Holds one ticket's sync entry as a value. The constructor fills five final fields and the
 * getters return them unchanged. equals and hashCode compare all five, so two entries built from
 * the same inputs count as the same.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * What the device tells the broker about one stored ticket in a sync: the starts of its activations
 * not yet sent (epoch milliseconds, with the matching activation data in the same order), its
 * state's broker name and its remaining activations (-1 when unlimited).
 */
public class TicketSyncData {

    /**
     * Read by index together with activations: the start at index i belongs to the activation at
     * index i, so both lists must be built in step and with the same length.
     */
    @Nonnull
    private final List<Long> activationStarts;
    @Nonnull
    private final List<TicketActivationSyncData> activations;
    @Nonnull
    private final String ticketId;
    @Nonnull
    private final String state;
    /**
     * Boxed, so equals below compares it by value; comparing two Integer fields with == would give
     * false for equal counts outside the small cached range.
     */
    @Nonnull
    private final Integer remainingActivations;

    public TicketSyncData(@Nonnull final List<Long> activationStarts,
                          @Nonnull final List<TicketActivationSyncData> activations,
                          @Nonnull final String ticketId,
                          @Nonnull final String state,
                          @Nonnull final Integer remainingActivations) {
        this.activationStarts = ImmutableLists.copyOf(activationStarts);
        this.activations = ImmutableLists.copyOf(activations);
        this.ticketId = ticketId;
        this.state = state;
        this.remainingActivations = remainingActivations;
    }

    @Nonnull
    public List<Long> getActivationStarts() {
        return activationStarts;
    }

    @Nonnull
    public List<TicketActivationSyncData> getActivations() {
        return activations;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public String getState() {
        return state;
    }

    @Nonnull
    public Integer getRemainingActivations() {
        return remainingActivations;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // TicketSyncData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TicketSyncData that = (TicketSyncData) o;
        return activationStarts.equals(that.activationStarts)
                && activations.equals(that.activations)
                && ticketId.equals(that.ticketId)
                && state.equals(that.state)
                && remainingActivations.equals(that.remainingActivations);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal entries land in the same
        // bucket of a hash set or map.
        return Objects.hash(activationStarts, activations, ticketId, state, remainingActivations);
    }
}

/*
 * A wallet snapshot that can only be made through its nested Builder, because the constructor is
 * private. The builder starts every group as an empty list and leaves the date null. Its setters
 * overwrite those values, and build passes whatever the builder holds at that moment to the
 * constructor. The constructor runs each list through ImmutableLists.copyOf and the date through
 * CopyUtils.nullableCopyOf. The list getters return the stored lists directly. The sync date here
 * may be null, unlike the required date of WalletStatus.
 */
package com.belsavik.talrovo.sdk.models.wallet;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;
import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The wallet's ticket summaries in the same groups as WalletStatus counts them, and when the
 * wallet was last synced.
 */
public class WalletContents {

    @Nonnull private final List<TicketSummary> active;
    @Nonnull private final List<TicketSummary> inactive;
    @Nonnull private final List<TicketSummary> notYetValid;
    @Nonnull private final List<TicketSummary> finalState;
    @Nullable private final Date lastSynchronisationDate;

    /**
     * Private, so Builder is the only way to make an instance.
     */
    private WalletContents(@Nonnull final List<TicketSummary> active,
                           @Nonnull final List<TicketSummary> inactive,
                           @Nonnull final List<TicketSummary> notYetValid,
                           @Nonnull final List<TicketSummary> finalState,
                           @Nullable final Date lastSynchronisationDate) {
        this.active = ImmutableLists.copyOf(active);
        this.inactive = ImmutableLists.copyOf(inactive);
        this.notYetValid = ImmutableLists.copyOf(notYetValid);
        this.finalState = ImmutableLists.copyOf(finalState);
        this.lastSynchronisationDate = CopyUtils.nullableCopyOf(lastSynchronisationDate);
    }

    @Nonnull
    public List<TicketSummary> getActive() {
        return active;
    }

    @Nonnull
    public List<TicketSummary> getInactive() {
        return inactive;
    }

    @Nonnull
    public List<TicketSummary> getNotYetValid() {
        return notYetValid;
    }

    @Nonnull
    public List<TicketSummary> getFinalState() {
        return finalState;
    }

    @Nullable
    public Date getLastSynchronisationDate() {
        return CopyUtils.nullableCopyOf(lastSynchronisationDate);
    }

    /**
     * A group left unset is empty.
     */
    public static class Builder {
        /**
         * Each group defaults to Collections.emptyList(), so a wallet built without calling a
         * setter has four empty lists, not null ones.
         */
        @Nonnull private List<TicketSummary> active = Collections.emptyList();
        @Nonnull private List<TicketSummary> inactive = Collections.emptyList();
        @Nonnull private List<TicketSummary> notYetValid = Collections.emptyList();
        @Nonnull private List<TicketSummary> finalState = Collections.emptyList();
        /**
         * Left null until it is set, and null is passed to the constructor as it is.
         */
        @Nullable private Date lastSynchronisationDate;

        @Nonnull
        public Builder setActive(@Nonnull final List<TicketSummary> active) {
            // Keeps the caller's list reference until build. Changes made to that list before
            // build are therefore what the wallet receives.
            this.active = active;
            return this;
        }

        @Nonnull
        public Builder setInactive(@Nonnull final List<TicketSummary> inactive) {
            this.inactive = inactive;
            return this;
        }

        @Nonnull
        public Builder setNotYetValid(@Nonnull final List<TicketSummary> notYetValid) {
            this.notYetValid = notYetValid;
            return this;
        }

        @Nonnull
        public Builder setFinalState(@Nonnull final List<TicketSummary> finalState) {
            this.finalState = finalState;
            return this;
        }

        @Nonnull
        public Builder setLastSynchronisationDate(@Nullable final Date lastSynchronisationDate) {
            // Passing null clears a date that was set earlier.
            this.lastSynchronisationDate = lastSynchronisationDate;
            return this;
        }

        @Nonnull
        public WalletContents build() {
            // May be called more than once. Each call makes a new WalletContents from the
            // builder's state at that moment.
            return new WalletContents(active, inactive, notYetValid, finalState, lastSynchronisationDate);
        }
    }
}

package com.belsavik.talrovo.sdk.models.wallet;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * How many of the wallet's tickets are in each group (active; live, so inactive; not yet valid;
 * in a final state; not supported by this SDK), and when the wallet was last synced.
 */
public class WalletStatus {

    private final int active;
    private final int inactive;
    private final int notYetValid;
    private final int finalState;
    private final int unsupported;
    @Nonnull private final Date lastSynchronisationDate;

    /**
     * The counts are stored as given. unsupported has no matching group in WalletContents.
     */
    public WalletStatus(final int active,
                        final int inactive,
                        final int notYetValid,
                        final int finalState,
                        final int unsupported,
                        @Nonnull final Date lastSynchronisationDate) {
        this.active = active;
        this.inactive = inactive;
        this.notYetValid = notYetValid;
        this.finalState = finalState;
        this.unsupported = unsupported;
        // The date is required here. Date is mutable, so it goes through CopyUtils.copyOf both
        // here and in the getter.
        this.lastSynchronisationDate = CopyUtils.copyOf(lastSynchronisationDate);
    }

    public int getActive() {
        return active;
    }

    public int getInactive() {
        return inactive;
    }

    public int getNotYetValid() {
        return notYetValid;
    }

    public int getFinalState() {
        return finalState;
    }

    public int getUnsupported() {
        return unsupported;
    }

    @Nonnull
    public Date getLastSynchronisationDate() {
        return CopyUtils.copyOf(lastSynchronisationDate);
    }
}

package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The outcome of a login as the broker words it: a reason (see LoginResult.parse) and, when the
 * account is assigned to another device, the additional info about that device.
 */
public class AccountLoginResult {

    /**
     * Kept as the broker's raw word; LoginResult.parse turns it into a value.
     */
    @Nonnull
    private final String reason;
    /**
     * Null unless the reason is an assignment to another device, so check it before reading.
     */
    @Nullable
    private final AdditionalInfo additionalInfo;

    public AccountLoginResult(@Nonnull final String reason, @Nullable final AdditionalInfo additionalInfo) {
        this.reason = reason;
        this.additionalInfo = additionalInfo;
    }

    @Nonnull
    public String getReason() {
        return reason;
    }

    @Nullable
    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }
}

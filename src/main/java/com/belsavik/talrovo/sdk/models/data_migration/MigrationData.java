/*
 * Bundles the state carried over from the earlier SDK: a required device account, an optional user
 * account, authentication token and wallet id, and the ticket activation records keyed by ticket
 * id. The constructor stores each value as given, except the records map, which it passes through
 * ImmutableMaps.copyOf. The getters return the stored fields with no further work.
 */
package com.belsavik.talrovo.sdk.models.data_migration;

import com.belsavik.talrovo.sdk.helpers.ImmutableMaps;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.models.authentication.DeviceAccount;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What an app built on the old SDK kept, handed to the SDK once at start so the device, account,
 * wallet and ticket activations carry over.
 */
public class MigrationData {

    /**
     * This is the only identity field marked non-null. The user account, token and wallet id
     * beside it may each be null.
     */
    @Nonnull
    private final DeviceAccount deviceAccount;
    @Nullable
    private final UserAccount userAccount;
    @Nullable
    private final AuthenticationToken authenticationToken;
    @Nullable
    private final String walletId;
    /**
     * Ticket id to its activation records.
     */
    @Nonnull
    private final Map<String, List<TicketActivationRecord>> activationRecords;

    public MigrationData(@Nonnull final DeviceAccount deviceAccount,
            @Nullable final UserAccount userAccount,
            @Nullable final AuthenticationToken authenticationToken,
            @Nullable final String walletId,
            @Nonnull final Map<String, List<TicketActivationRecord>> activationRecords) {
        this.deviceAccount = deviceAccount;
        this.userAccount = userAccount;
        this.authenticationToken = authenticationToken;
        this.walletId = walletId;
        // The caller's map goes through ImmutableMaps.copyOf instead of being kept by reference,
        // so the held records are whatever that helper returns, not the caller's own map object.
        this.activationRecords = ImmutableMaps.copyOf(activationRecords);
    }

    @Nonnull
    public DeviceAccount getDeviceAccount() {
        return deviceAccount;
    }

    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }

    @Nullable
    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }

    @Nullable
    public String getWalletId() {
        return walletId;
    }

    @Nonnull
    public Map<String, List<TicketActivationRecord>> getActivationRecords() {
        return activationRecords;
    }
}

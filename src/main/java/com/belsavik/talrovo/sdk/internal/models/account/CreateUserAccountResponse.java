package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The account the broker created; the header carries its session token, as the new account is
 * logged in at once.
 */
public class CreateUserAccountResponse extends BrokerResponse {

    @Nonnull
    private final String accountId;
    @Nonnull
    private final String username;
    /**
     * Kept apart from the username and may be null, though registration uses the email address as
     * the username.
     */
    @Nullable
    private final String emailAddress;

    /**
     * Stores the values unchecked; the Nonnull marks are not enforced here.
     */
    public CreateUserAccountResponse(@Nonnull final String accountId,
            @Nonnull final String username,
            @Nullable final String emailAddress) {
        this.accountId = accountId;
        this.username = username;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public String getUsername() {
        return username;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }
}

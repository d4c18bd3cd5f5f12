/*
 * Holds the broker's login reply: account id, username, an optional email and the login result.
 * Each value is set once in the constructor and read back through getters.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerResponse;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The broker's answer to a login: the account and the login's result. On success the header
 * carries the account's session token.
 */
public class AccountLoginResponse extends BrokerResponse {

    @Nonnull
    private final String accountId;
    @Nonnull
    private final String username;
    /**
     * The only field that may be absent, so callers must handle a null email address.
     */
    @Nullable
    private final String emailAddress;
    /**
     * Holds the broker's reason text and, where given, AdditionalInfo about the assigned device.
     */
    @Nonnull
    private final AccountLoginResult loginResult;

    public AccountLoginResponse(@Nonnull final String accountId,
            @Nonnull final String username,
            @Nullable final String emailAddress,
            @Nonnull final AccountLoginResult loginResult) {
        this.accountId = accountId;
        this.username = username;
        this.emailAddress = emailAddress;
        this.loginResult = loginResult;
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

    @Nonnull
    public AccountLoginResult getLoginResult() {
        return loginResult;
    }
}

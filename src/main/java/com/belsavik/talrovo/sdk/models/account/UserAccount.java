/*
 * Immutable account value whose equality and hashing use all three fields, including the email.
 */
package com.belsavik.talrovo.sdk.models.account;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The account logged in on this device.
 */
public class UserAccount {

    @Nonnull
    private final String username;
    @Nonnull
    private final String accountId;
    @Nullable
    private final String emailAddress;

    public UserAccount(@Nonnull final String username,
                       @Nonnull final String accountId,
                       @Nullable final String emailAddress) {
        this.username = username;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getUsername() {
        return username;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final UserAccount that = (UserAccount) o;
        // username and accountId are compared with equals directly, so both must never be null or
        // this throws NullPointerException; only emailAddress goes through the null-tolerant
        // Objects.equals.
        return username.equals(that.username)
                && accountId.equals(that.accountId)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal accounts share a hash code.
        return Objects.hash(username, accountId, emailAddress);
    }
}

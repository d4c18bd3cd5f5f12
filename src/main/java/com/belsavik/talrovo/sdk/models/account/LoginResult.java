package com.belsavik.talrovo.sdk.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The outcome of a login. A login refused because the account is assigned to another device can be
 * retried with the device change accepted.
 */
public enum LoginResult {
    SUCCESS,
    FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE,
    FAILED;

    /**
     * Reads the broker's login reason, which uses these names; any other reason is FAILED.
     */
    @Nonnull
    public static LoginResult parse(@Nullable final String reason) {
        // Matches the constant name exactly, case included. Null and any reason not named here
        // count as a plain FAILED.
        for (final LoginResult loginResult : values()) {
            if (loginResult.name().equals(reason)) {
                return loginResult;
            }
        }
        return FAILED;
    }
}

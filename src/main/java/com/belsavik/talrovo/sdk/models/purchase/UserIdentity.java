/*
 * Holds an optional app id and an optional account id, set once in the constructor. Equality and
 * hash use both fields, with a null matching only a null, so new UserIdentity(null, null) equals
 * any other such instance.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nullable;

public class UserIdentity {

    @Nullable
    private final String appId;

    @Nullable
    private final String accountId;

    public UserIdentity(@Nullable final String appId, @Nullable final String accountId) {
        this.appId = appId;
        this.accountId = accountId;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserIdentity that = (UserIdentity) o;
        return Objects.equals(appId, that.appId) &&
            Objects.equals(accountId, that.accountId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, accountId);
    }
}

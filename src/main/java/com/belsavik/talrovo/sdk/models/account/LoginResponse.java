/*
 * Immutable result of a login call: a required login result plus optional device switch
 * information and an optional user account, which callers must null-check before use.
 */
package com.belsavik.talrovo.sdk.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LoginResponse {

    @Nullable
    private final DeviceSwitchInformation deviceSwitchInformation;
    @Nonnull
    private final LoginResult loginResult;
    @Nullable
    private final UserAccount userAccount;

    public LoginResponse(@Nullable DeviceSwitchInformation deviceSwitchInformation, @Nonnull LoginResult loginResult,
                         @Nullable UserAccount userAccount) {
        this.deviceSwitchInformation = deviceSwitchInformation;
        this.loginResult = loginResult;
        this.userAccount = userAccount;
    }

    @Nullable
    public DeviceSwitchInformation getDeviceSwitchInformation() {
        return deviceSwitchInformation;
    }

    @Nonnull
    public LoginResult getLoginResult() {
        return loginResult;
    }

    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginResponse that = (LoginResponse) o;
        if (deviceSwitchInformation != null ? !deviceSwitchInformation.equals(that.deviceSwitchInformation) : that.deviceSwitchInformation != null)
            return false;
        // loginResult is compared by reference rather than with equals, so two responses match
        // only when they hold the same LoginResult instance.
        if (loginResult != that.loginResult) return false;
        return userAccount != null ? userAccount.equals(that.userAccount) : that.userAccount == null;
    }

    @Override
    public int hashCode() {
        // Builds a null-safe hash with a 31 multiplier, in field order. For example, with both
        // optional fields null the result is 31 * loginResult.hashCode(), because the first step
        // yields 0 and the last adds 0.
        int result = deviceSwitchInformation != null ? deviceSwitchInformation.hashCode() : 0;
        result = 31 * result + loginResult.hashCode();
        result = 31 * result + (userAccount != null ? userAccount.hashCode() : 0);
        return result;
    }
}

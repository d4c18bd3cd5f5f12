/*
 * Carries the login status at the moment the user logged out, for subscribers to read through its
 * getter.
 */
package com.belsavik.talrovo.sdk.platform.events;

import com.belsavik.talrovo.sdk.models.account.LoginStatus;

/**
 * The user has logged out.
 */
public class LogoutEvent implements Event {

    private final LoginStatus loginStatus;

    public LogoutEvent(final LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }
}

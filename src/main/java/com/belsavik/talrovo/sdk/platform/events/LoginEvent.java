/*
 * Carries the login status of a user who has just logged in, for subscribers of this event class
 * to read.
 */
package com.belsavik.talrovo.sdk.platform.events;

import com.belsavik.talrovo.sdk.models.account.LoginStatus;

/**
 * A user has logged in.
 */
public class LoginEvent implements Event {

    private final LoginStatus loginStatus;

    public LoginEvent(final LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }
}

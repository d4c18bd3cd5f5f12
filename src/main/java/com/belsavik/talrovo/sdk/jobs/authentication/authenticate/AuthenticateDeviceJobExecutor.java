package com.belsavik.talrovo.sdk.jobs.authentication.authenticate;

import com.belsavik.talrovo.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.talrovo.sdk.jobs.SingleJobExecutor;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;

import javax.annotation.Nonnull;

/**
 * Runs the device's authentication once at a time: broker calls made together while the device
 * has no session share one install or login.
 */
public class AuthenticateDeviceJobExecutor extends SingleJobExecutor<Void> {

    /**
     * Every request runs this one AuthenticateDeviceJob. It keeps no per-call state, so sharing
     * one run among callers loses nothing.
     */
    public AuthenticateDeviceJobExecutor(@Nonnull final PlatformJobExecutor platformJobExecutor,
                                         @Nonnull final OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory,
                                         @Nonnull final AuthenticateDeviceJob authenticateDeviceJob) {
        super(platformJobExecutor, singleJobExecutedListenerFactory, authenticateDeviceJob);
    }
}

package com.belsavik.talrovo.sdk.platform;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The SDK's entry point as every platform has it: the service locator its facades take their use
 * cases from, and the platform's own context the SDK runs in.
 */
public abstract class PlatformTalroVoSdk {

    @Nonnull protected final ServiceLocator serviceLocator;

    /**
     * Subclasses share this locator. The facades take their use cases from it.
     */
    protected PlatformTalroVoSdk(@Nonnull final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /** The platform's context, for instance the Android application. */
    protected abstract Object getTargetContext();
}

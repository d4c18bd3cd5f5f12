package com.belsavik.talrovo.sdk.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The state of an entitlement. Its name is the word the broker and the plug-in's JSON use.
 */
public enum EntitlementStatus {
    ACTIVE,
    CANCELLED,
    EXPIRED,
    /**
     * A status this SDK does not know, so an entitlement in a newer state is still listed.
     */
    UNKNOWN;

    @Nonnull
    public static EntitlementStatus parse(@Nullable final String status) {
        for (final EntitlementStatus entitlementStatus : values()) {
            if (entitlementStatus.name().equals(status)) {
                return entitlementStatus;
            }
        }
        return UNKNOWN;
    }
}

/*
 * Immutable holder of one entitlement's ten fields, all set once in the constructor and read back
 * through getters. The two Date fields are the only ones passed through CopyUtils.nullableCopyOf,
 * both when stored and again in each getter, because Date is mutable; every other field is
 * returned exactly as stored. The class defines no equals or hashCode, so two summaries with the
 * same values are still different objects to collections. The status is an EntitlementStatus,
 * whose parse maps an unrecognised word to UNKNOWN.
 */
package com.belsavik.talrovo.sdk.models.account;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An entitlement of the logged-in account to a product restriction, as the SDK hands it out and
 * takes it back to update or cancel it.
 */
public class EntitlementSummary {

    @Nonnull
    private final Integer entitlementId;
    @Nullable
    private final String proofId;
    @Nullable
    private final Date creationDate;
    @Nullable
    private final Date expirationDate;
    @Nonnull
    private final Boolean enabled;
    @Nonnull
    private final String productRestrictionName;
    @Nullable
    private final Integer productRestrictionId;
    @Nullable
    private final String displayName;
    @Nonnull
    private final EntitlementStatus status;
    @Nullable
    private final String displayStyle;

    /**
     * No argument is checked here; the Nonnull marks are a rule callers must keep, not one the
     * constructor enforces.
     */
    public EntitlementSummary(@Nonnull final Integer entitlementId,
                              @Nullable final String proofId,
                              @Nullable final Date creationDate,
                              @Nullable final Date expirationDate,
                              @Nonnull final Boolean enabled,
                              @Nonnull final String productRestrictionName,
                              @Nullable final Integer productRestrictionId,
                              @Nullable final String displayName,
                              @Nonnull final EntitlementStatus status,
                              @Nullable final String displayStyle) {
        this.entitlementId = entitlementId;
        this.proofId = proofId;
        // The nullable variant of the helper is used because either date may be absent.
        this.creationDate = CopyUtils.nullableCopyOf(creationDate);
        this.expirationDate = CopyUtils.nullableCopyOf(expirationDate);
        this.enabled = enabled;
        this.productRestrictionName = productRestrictionName;
        this.productRestrictionId = productRestrictionId;
        this.displayName = displayName;
        this.status = status;
        this.displayStyle = displayStyle;
    }

    @Nonnull
    public Integer getEntitlementId() {
        return entitlementId;
    }

    @Nullable
    public String getProofId() {
        return proofId;
    }

    @Nullable
    public Date getCreationDate() {
        // Goes through the same helper as the constructor rather than returning the field itself.
        return CopyUtils.nullableCopyOf(creationDate);
    }

    @Nullable
    public Date getExpirationDate() {
        return CopyUtils.nullableCopyOf(expirationDate);
    }

    /**
     * Returns a boxed Boolean; using it where a boolean is needed unboxes it, which relies on the
     * field never being null.
     */
    @Nonnull
    public Boolean isEnabled() {
        return enabled;
    }

    @Nonnull
    public String getProductRestrictionName() {
        return productRestrictionName;
    }

    @Nullable
    public Integer getProductRestrictionId() {
        return productRestrictionId;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nonnull
    public EntitlementStatus getStatus() {
        return status;
    }

    @Nullable
    public String getDisplayStyle() {
        return displayStyle;
    }
}

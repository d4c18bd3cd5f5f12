/*
 * Immutable entitlement record: all ten fields are set once in the constructor and read through
 * getters. Equality and the hash code cover every field, so two entitlements match only when id,
 * dates, flag, names, status and style all agree.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An account's entitlement to a product restriction (a concession), as the broker sends it. The
 * status is the broker's word for it, parsed by EntitlementStatus.
 */
public class Entitlement {

    /**
     * Must not be null, because equals dereferences it directly; a null id would throw
     * NullPointerException there.
     */
    @Nonnull
    private final Integer id;
    @Nullable
    private final String proofId;
    /**
     * The Date objects are stored and returned as given, not copied. A caller who changes one also
     * changes this entitlement and its hash code.
     */
    @Nullable
    private final Date creationDate;
    @Nullable
    private final Date expirationDate;
    /**
     * A boxed Boolean that equals dereferences directly, so it must not be null.
     */
    @Nonnull
    private final Boolean enabled;
    @Nonnull
    private final String productRestrictionName;
    @Nullable
    private final Integer riderTypeRestrictionId;
    @Nullable
    private final String displayName;
    /**
     * Compared as exact text in equals, so "Active" and "ACTIVE" make two different entitlements.
     */
    @Nonnull
    private final String status;
    @Nullable
    private final String displayStyle;

    public Entitlement(@Nonnull final Integer id,
            @Nullable final String proofId,
            @Nullable final Date creationDate,
            @Nullable final Date expirationDate,
            @Nonnull final Boolean enabled,
            @Nonnull final String productRestrictionName,
            @Nullable final Integer riderTypeRestrictionId,
            @Nullable final String displayName,
            @Nonnull final String status,
            @Nullable final String displayStyle) {
        this.id = id;
        this.proofId = proofId;
        this.creationDate = creationDate;
        this.expirationDate = expirationDate;
        this.enabled = enabled;
        this.productRestrictionName = productRestrictionName;
        this.riderTypeRestrictionId = riderTypeRestrictionId;
        this.displayName = displayName;
        this.status = status;
        this.displayStyle = displayStyle;
    }

    @Nonnull
    public Integer getId() {
        return id;
    }

    @Nullable
    public String getProofId() {
        return proofId;
    }

    @Nullable
    public Date getCreationDate() {
        return creationDate;
    }

    @Nullable
    public Date getExpirationDate() {
        return expirationDate;
    }

    @Nonnull
    public Boolean isEnabled() {
        return enabled;
    }

    @Nonnull
    public String getProductRestrictionName() {
        return productRestrictionName;
    }

    @Nullable
    public Integer getRiderTypeRestrictionId() {
        return riderTypeRestrictionId;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nonnull
    public String getStatus() {
        return status;
    }

    @Nullable
    public String getDisplayStyle() {
        return displayStyle;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The check uses getClass rather than instanceof, so an instance of a subclass never
        // equals a plain Entitlement.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Entitlement that = (Entitlement) o;
        // The four non-null fields (id, enabled, productRestrictionName, status) use equals
        // directly. The six nullable ones go through Objects.equals, which treats two nulls as
        // equal.
        return id.equals(that.id)
                && Objects.equals(proofId, that.proofId)
                && Objects.equals(creationDate, that.creationDate)
                && Objects.equals(expirationDate, that.expirationDate)
                && enabled.equals(that.enabled)
                && productRestrictionName.equals(that.productRestrictionName)
                && Objects.equals(riderTypeRestrictionId, that.riderTypeRestrictionId)
                && Objects.equals(displayName, that.displayName)
                && status.equals(that.status)
                && Objects.equals(displayStyle, that.displayStyle);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal entitlements get equal hash
        // codes, as HashMap and HashSet need.
        return Objects.hash(id, proofId, creationDate, expirationDate, enabled, productRestrictionName,
                riderTypeRestrictionId, displayName, status, displayStyle);
    }
}

/*
 * Immutable description of a product restriction in which every reference field may be null and
 * only the two boolean flags always have a value. The constructor stores its seven arguments and
 * the getters hand them back. equals and hashCode cover all seven, so two restrictions match only
 * when every field matches, two nulls counting as a match.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import java.util.Objects;

import javax.annotation.Nullable;

public class ProductRestrictionInternal {
    /**
     * A boxed Integer, so an absent id can be told apart from zero.
     */
    @Nullable
    private final Integer id;
    @Nullable
    private final String name;
    @Nullable
    private final String displayName;
    @Nullable
    private final String description;
    /**
     * Also boxed, so null is distinct from a duration of zero days.
     */
    @Nullable
    private final Integer entitlementDurationDays;
    private final boolean proofRequired;
    private final boolean selfServiceSignUpPermitted;

    public ProductRestrictionInternal(@Nullable final Integer id,
            @Nullable final String name,
            @Nullable final String displayName,
            @Nullable final String description,
            @Nullable final Integer entitlementDurationDays,
            final boolean proofRequired,
            final boolean selfServiceSignUpPermitted) {

        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.entitlementDurationDays = entitlementDurationDays;
        this.proofRequired = proofRequired;
        this.selfServiceSignUpPermitted = selfServiceSignUpPermitted;
    }

    @Nullable
    public Integer getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Integer getEntitlementDurationDays() {
        return entitlementDurationDays;
    }

    public boolean isProofRequired() {
        return proofRequired;
    }

    public boolean isSelfServiceSignUpPermitted() {
        return selfServiceSignUpPermitted;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ProductRestrictionInternal that = (ProductRestrictionInternal) o;
        // The booleans are compared first with ==; every other field goes through Objects.equals
        // because any of them may be null, and a direct .equals call on a null would throw.
        return proofRequired == that.proofRequired &&
                selfServiceSignUpPermitted == that.selfServiceSignUpPermitted &&
                Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(description, that.description) &&
                Objects.equals(entitlementDurationDays, that.entitlementDurationDays);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the two flags and accepts nulls, giving each null field a fixed
        // contribution of zero.
        return Objects.hash(id,
                name,
                displayName,
                description,
                entitlementDurationDays,
                proofRequired,
                selfServiceSignUpPermitted);
    }
}

/*
 * Immutable description of a product restriction: an optional id, names, description and
 * entitlement length in days, plus flags for whether proof is required and whether self-service
 * sign-up is allowed. Every reference field may be null, so equals compares them with
 * Objects.equals and hashCode uses Objects.hash over the same seven fields.
 */
package com.belsavik.talrovo.sdk.models.account;

import java.util.Objects;

import javax.annotation.Nullable;

public class ProductRestriction {

    @Nullable
    private final Integer productRestrictionId;
    @Nullable
    private final String name;
    @Nullable
    private final String displayName;
    @Nullable
    private final String productRestrictionDescription;
    /**
     * Boxed Integer, so an absent duration stays null rather than defaulting to 0. Callers that
     * unbox it must check for null first.
     */
    @Nullable
    private final Integer entitlementDurationDays;
    private final boolean proofRequired;
    private final boolean selfServiceSignUpPermitted;

    /**
     * Arguments are stored as given; no field is validated or defaulted, so nulls pass straight
     * through to the getters.
     */
    public ProductRestriction(@Nullable Integer productRestrictionId, @Nullable String name, @Nullable String displayName,
                              @Nullable String productRestrictionDescription, @Nullable Integer entitlementDurationDays,
                              boolean proofRequired, boolean selfServiceSignUpPermitted) {
        this.productRestrictionId = productRestrictionId;
        this.name = name;
        this.displayName = displayName;
        this.productRestrictionDescription = productRestrictionDescription;
        this.entitlementDurationDays = entitlementDurationDays;
        this.proofRequired = proofRequired;
        this.selfServiceSignUpPermitted = selfServiceSignUpPermitted;
    }

    @Nullable
    public Integer getProductRestrictionId() {
        return productRestrictionId;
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
    public String getProductRestrictionDescription() {
        return productRestrictionDescription;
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductRestriction that = (ProductRestriction) o;
        // The boolean flags are checked first to short-circuit cheaply. The Integer fields go
        // through Objects.equals, which compares values, so two separately boxed ids of 1000 still
        // match, where == could fail outside the Integer cache.
        return proofRequired == that.proofRequired &&
                selfServiceSignUpPermitted == that.selfServiceSignUpPermitted &&
                Objects.equals(productRestrictionId, that.productRestrictionId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(productRestrictionDescription, that.productRestrictionDescription) &&
                Objects.equals(entitlementDurationDays, that.entitlementDurationDays);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productRestrictionId, name, displayName, productRestrictionDescription, entitlementDurationDays, proofRequired, selfServiceSignUpPermitted);
    }
}

/*
 * Converts broker-side ProductRestrictionInternal objects into public ProductRestriction objects.
 * The list overload calls the single-item overload for each element in turn, so the output has the
 * same length and order as the input.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionInternal;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Makes the public product restrictions from the broker's, in the same order.
 */
public class ProductRestrictionFactory {

    @Nonnull
    public ProductRestriction create(@Nonnull final ProductRestrictionInternal productRestriction) {
        // Copies seven values across one for one; nothing is computed or checked here.
        return new ProductRestriction(productRestriction.getId(),
                productRestriction.getName(),
                productRestriction.getDisplayName(),
                productRestriction.getDescription(),
                productRestriction.getEntitlementDurationDays(),
                productRestriction.isProofRequired(),
                productRestriction.isSelfServiceSignUpPermitted());
    }

    @Nonnull
    public List<ProductRestriction> create(@Nonnull final List<ProductRestrictionInternal> productRestrictions) {
        // A new list is built on each call, so the input list is left as it is, and an empty input
        // gives an empty list.
        final List<ProductRestriction> result = new ArrayList<>();
        for (final ProductRestrictionInternal productRestriction : productRestrictions) {
            result.add(create(productRestriction));
        }
        return result;
    }
}

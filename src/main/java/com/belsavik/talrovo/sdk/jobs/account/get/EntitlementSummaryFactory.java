/*
 * Converts internal entitlement records into the public EntitlementSummary model field by field,
 * turning the status string into an EntitlementStatus through parse.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.internal.models.account.Entitlement;
import com.belsavik.talrovo.sdk.models.account.EntitlementStatus;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import java.util.LinkedList;
import java.util.List;

/**
 * This class is responsible for creating objects that implement the {@link EntitlementSummary} class
 * given a list of {@link Entitlement}s.
 */
public class EntitlementSummaryFactory {
    /**
     * The arguments are passed by position, so their order must follow the EntitlementSummary
     * constructor whenever either side changes.
     */
    public EntitlementSummary create(final Entitlement entitlement) {
        return new EntitlementSummary(entitlement.getId(),
                entitlement.getProofId(),
                entitlement.getCreationDate(),
                entitlement.getExpirationDate(),
                entitlement.isEnabled(),
                entitlement.getProductRestrictionName(),
                entitlement.getRiderTypeRestrictionId(),
                entitlement.getDisplayName(),
                EntitlementStatus.parse(entitlement.getStatus()),
                entitlement.getDisplayStyle());
    }

    /**
     * Delegates to the single-item create for each element and keeps the input order; an empty
     * input yields an empty list.
     */
    public List<EntitlementSummary> create(final List<Entitlement> entitlements) {
        List<EntitlementSummary> entitlementList = new LinkedList<>();
        for (Entitlement entitlement : entitlements) {
            entitlementList.add(create(entitlement));
        }
        return entitlementList;
    }
}

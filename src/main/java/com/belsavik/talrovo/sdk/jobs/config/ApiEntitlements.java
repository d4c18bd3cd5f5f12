/*
 * Answers feature checks from a list of entitlement names plus two boolean flags fixed at
 * construction. Most checks accept either their own name or the name all. hasAccountBasedTicketing
 * ignores all and also accepts the accountBasedTicketingEnabled flag, while hasGeolocation reads
 * only its flag. Matching uses List.contains, so a name must match exactly, including case.
 */
package com.belsavik.talrovo.sdk.jobs.config;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * API Entitlements are features that this SDK provides you with.
 */
public class ApiEntitlements {

    private final boolean accountBasedTicketingEnabled;
    private final boolean geolocationEnabled;
    /**
     * The caller's list reference is stored as given, so any later change the caller makes to that
     * list changes the answers.
     */
    @Nonnull private final List<String> apiEntitlements;

    /**
     * The list comes first, then the ticketing flag, then the geolocation flag. An empty list
     * makes every name-based check false.
     */
    public ApiEntitlements(
            @Nonnull final List<String> apiEntitlements,
            final boolean accountBasedTicketingEnabled,
            final boolean geolocationEnabled
    ) {
        this.apiEntitlements = apiEntitlements;
        this.accountBasedTicketingEnabled = accountBasedTicketingEnabled;
        this.geolocationEnabled = geolocationEnabled;
    }

    public boolean hasTicketActivation() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("ticket-activation");
    }


    public boolean hasTicketDetails() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("ticket-details");
    }


    public boolean hasTicketValidation() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("ticket-validation");
    }


    public boolean hasDataMigration() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("data-migration");
    }


    public boolean hasDeviceReset() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("device-reset");
    }


    public boolean hasEffectivePurchaseDate() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("effective-purchase-date");
    }


    public boolean hasRetailAccess() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("retail-access");
    }


    public boolean hasExternalAuthentication() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("external-authentication");
    }


    public boolean hasUniversalTicket() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("universal-ticket");
    }


    public boolean hasStoredValueAccount() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("stored-value");
    }


    public boolean hasCustomTicketFace() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("custom-ticket-face");
    }


    /**
     * For example, a list holding only all with the flag false gives false here, although
     * hasDeviceReset gives true for the same list.
     */
    public boolean hasAccountBasedTicketing() {
        return apiEntitlements.contains("account-based-ticketing") || accountBasedTicketingEnabled;
    }


    public boolean canHideTicketPrice() {
        return apiEntitlements.contains("all") || apiEntitlements.contains("hide-ticket-price");
    }


    /**
     * Independent of the list, so even all does not turn this on.
     */
    public boolean hasGeolocation() {
        return geolocationEnabled;
    }

}

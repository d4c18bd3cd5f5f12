/*
 * Holds one ticket's fields for the rest of the SDK to read. Setters exist only for the state, the
 * route, the two finalisation times and the unsynced-activation flag. The constructor takes every
 * field except that flag, which starts false and stays false until setHasUnsyncedActivations is
 * called. The lists and the nested ActivationDetails are kept as the caller's own objects, so
 * anything that later changes them also changes what this ticket returns.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A stored ticket as the SDK works with it. Read from the ticket's stored JSON, then brought up to
 * date on the device: its state, finalisation times, unsynced activations and its route's
 * stations are set after loading, so those few fields are mutable; the rest is as the broker sent
 * it. Timestamps are epoch milliseconds.
 */
public class Ticket {

    @Nonnull
    private final String id;
    /**
     * Not final. setState swaps in a new reference, and getState returns whatever was set last.
     */
    @Nonnull
    private TicketState state;
    @Nonnull
    private final String fareType;
    @Nonnull
    private final String productName;
    @Nonnull
    private final Price price;
    @Nullable
    private final String subBrandId;
    /**
     * A boxed Long in epoch milliseconds. Compare values with equals or after unboxing, because ==
     * on two Long objects compares references.
     */
    @Nonnull
    private final Long purchasedTimestamp;
    @Nonnull
    private final ValidityPeriod validityPeriod;
    /**
     * The reference is final, but ActivationDetails has setters for its count and times. Those can
     * change through this same object while the field still points to it. The field is null for a
     * ticket without activation details.
     */
    @Nullable
    private final ActivationDetails activationDetails;
    /**
     * The setter accepts null, so a finalisation time that was set can later be cleared. Readers
     * must handle null for both finalisation fields.
     */
    @Nullable
    private Long finalizationTimestamp;
    @Nullable
    private Long expectedFinalizationTimestamp;
    @Nullable
    private final Composite composite;
    /**
     * Route's own fields are final. To change a station, build a new Route and pass it to
     * setRoute.
     */
    @Nullable
    private Route route;
    @Nullable
    private final IdentityInformation identityInformation;
    @Nullable
    private final String ticketStrapline;
    @Nonnull
    private final List<String> ticketSymbolIds;
    @Nullable
    private final String externalTicketReference;
    @Nullable
    private final String originalTicketId;
    private final boolean selfServiceRefundEnabled;
    @Nonnull
    private final List<TypedPayload> payloads;
    @Nullable
    private final String layoutPreset;
    @Nullable
    private final String defaultValidationMethod;
    @Nullable
    private final String groupId;
    /**
     * Boxed, so a ticket with no sort position can be told apart from one at index 0. A comparator
     * must handle null before it unboxes this value.
     */
    @Nullable
    private final Integer groupSortIndex;
    /**
     * The features a device must have to show and use the ticket; a ticket needing one this SDK
     * lacks is left out of the wallet.
     */
    @Nonnull
    private final List<String> requiresFeatures;
    @Nullable
    private final String regulations;
    @Nonnull
    private final List<PaymentCardInfo> paymentDetails;
    @Nullable
    private final Integer riderType;
    @Nonnull
    private final List<Integer> transportModes;
    @Nonnull
    private final List<Integer> availableTransferModes;
    /**
     * Fixed when the ticket is constructed. Unlike the state and activation fields it has no
     * setter, so a different value needs a new Ticket.
     */
    private final boolean selectedForValidation;
    /**
     * Who the ticket belongs to: an account's ticket is shown only while that account is logged
     * in, and a device's ticket only on the device whose wallet (app id) bought it.
     */
    @Nullable
    private final String walletId;
    @Nullable
    private final String accountId;
    /**
     * Not part of the stored ticket: set when the ticket is loaded, from the activation records
     * not yet sent to the broker.
     */
    private boolean hasUnsyncedActivations;

    /**
     * Takes 33 arguments in field order, leaving out only the unsynced-activation flag. Many
     * neighbouring arguments share a type (several Strings, Longs and Lists), so swapping two of
     * them still compiles. Adding a field means changing every call site.
     */
    public Ticket(@Nonnull final String id,
                  @Nonnull final TicketState state,
                  @Nonnull final String fareType,
                  @Nonnull final String productName,
                  @Nonnull final Price price,
                  @Nullable final String subBrandId,
                  @Nonnull final Long purchasedTimestamp,
                  @Nonnull final ValidityPeriod validityPeriod,
                  @Nullable final ActivationDetails activationDetails,
                  @Nullable final Long finalizationTimestamp,
                  @Nullable final Long expectedFinalizationTimestamp,
                  @Nullable final Composite composite,
                  @Nullable final Route route,
                  @Nullable final IdentityInformation identityInformation,
                  @Nullable final String ticketStrapline,
                  @Nonnull final List<String> ticketSymbolIds,
                  @Nullable final String externalTicketReference,
                  @Nullable final String originalTicketId,
                  final boolean selfServiceRefundEnabled,
                  @Nonnull final List<TypedPayload> payloads,
                  @Nullable final String layoutPreset,
                  @Nullable final String defaultValidationMethod,
                  @Nullable final String groupId,
                  @Nullable final Integer groupSortIndex,
                  @Nonnull final List<String> requiresFeatures,
                  @Nullable final String regulations,
                  @Nonnull final List<PaymentCardInfo> paymentDetails,
                  @Nullable final Integer riderType,
                  @Nonnull final List<Integer> transportModes,
                  @Nonnull final List<Integer> availableTransferModes,
                  final boolean selectedForValidation,
                  @Nullable final String walletId,
                  @Nullable final String accountId) {
        this.id = id;
        this.state = state;
        this.fareType = fareType;
        this.productName = productName;
        this.price = price;
        this.subBrandId = subBrandId;
        this.purchasedTimestamp = purchasedTimestamp;
        this.validityPeriod = validityPeriod;
        this.activationDetails = activationDetails;
        this.finalizationTimestamp = finalizationTimestamp;
        this.expectedFinalizationTimestamp = expectedFinalizationTimestamp;
        this.composite = composite;
        this.route = route;
        this.identityInformation = identityInformation;
        this.ticketStrapline = ticketStrapline;
        // This and the other list fields are assigned the caller's list directly; unlike the
        // refund models, they do not go through ImmutableLists.copyOf. Changing a passed list
        // after construction therefore changes this ticket.
        this.ticketSymbolIds = ticketSymbolIds;
        this.externalTicketReference = externalTicketReference;
        this.originalTicketId = originalTicketId;
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        this.payloads = payloads;
        this.layoutPreset = layoutPreset;
        this.defaultValidationMethod = defaultValidationMethod;
        this.groupId = groupId;
        this.groupSortIndex = groupSortIndex;
        this.requiresFeatures = requiresFeatures;
        this.regulations = regulations;
        this.paymentDetails = paymentDetails;
        this.riderType = riderType;
        this.transportModes = transportModes;
        this.availableTransferModes = availableTransferModes;
        this.selectedForValidation = selectedForValidation;
        this.walletId = walletId;
        this.accountId = accountId;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public TicketState getState() {
        return state;
    }

    /**
     * The only way to change the state after construction. No other field is updated along with
     * it.
     */
    public void setState(@Nonnull final TicketState state) {
        this.state = state;
    }

    @Nonnull
    public String getFareType() {
        return fareType;
    }

    @Nonnull
    public String getProductName() {
        return productName;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nonnull
    public Long getPurchasedTimestamp() {
        return purchasedTimestamp;
    }

    @Nonnull
    public ValidityPeriod getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Returns the shared instance, so a caller that uses its setters changes this ticket's
     * activation count and times too.
     */
    @Nullable
    public ActivationDetails getActivationDetails() {
        return activationDetails;
    }

    @Nullable
    public Long getFinalizationTimestamp() {
        return finalizationTimestamp;
    }

    /**
     * Independent of setExpectedFinalizationTimestamp: setting one leaves the other as it was.
     */
    public void setFinalizationTimestamp(@Nullable final Long finalizationTimestamp) {
        this.finalizationTimestamp = finalizationTimestamp;
    }

    @Nullable
    public Long getExpectedFinalizationTimestamp() {
        return expectedFinalizationTimestamp;
    }

    public void setExpectedFinalizationTimestamp(@Nullable final Long expectedFinalizationTimestamp) {
        this.expectedFinalizationTimestamp = expectedFinalizationTimestamp;
    }

    @Nullable
    public Composite getComposite() {
        return composite;
    }

    @Nullable
    public Route getRoute() {
        return route;
    }

    /**
     * Replaces the route outright. Passing null removes it, and getRoute then returns null.
     */
    public void setRoute(@Nullable final Route route) {
        this.route = route;
    }

    @Nullable
    public IdentityInformation getIdentityInformation() {
        return identityInformation;
    }

    @Nullable
    public String getTicketStrapline() {
        return ticketStrapline;
    }

    /**
     * Returns the held list itself, the same object the constructor received.
     */
    @Nonnull
    public List<String> getTicketSymbolIds() {
        return ticketSymbolIds;
    }

    @Nullable
    public String getExternalTicketReference() {
        return externalTicketReference;
    }

    @Nullable
    public String getOriginalTicketId() {
        return originalTicketId;
    }

    public boolean getSelfServiceRefundEnabled() {
        return selfServiceRefundEnabled;
    }

    @Nonnull
    public List<TypedPayload> getPayloads() {
        return payloads;
    }

    @Nullable
    public String getLayoutPreset() {
        return layoutPreset;
    }

    /**
     * The broker's name of the method, "BARCODE" or "VISUAL".
     */
    @Nullable
    public String getDefaultValidationMethod() {
        return defaultValidationMethod;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public Integer getGroupSortIndex() {
        return groupSortIndex;
    }

    @Nonnull
    public List<String> getRequiresFeatures() {
        return requiresFeatures;
    }

    @Nullable
    public String getRegulations() {
        return regulations;
    }

    @Nonnull
    public List<PaymentCardInfo> getPaymentDetails() {
        return paymentDetails;
    }

    @Nullable
    public Integer getRiderType() {
        return riderType;
    }

    @Nonnull
    public List<Integer> getTransportModes() {
        return transportModes;
    }

    @Nonnull
    public List<Integer> getAvailableTransferModes() {
        return availableTransferModes;
    }

    public boolean isSelectedForValidation() {
        return selectedForValidation;
    }

    @Nullable
    public String getWalletId() {
        return walletId;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    /**
     * False for a newly constructed ticket until setHasUnsyncedActivations(true) is called. A
     * ticket that skips that step reports no unsynced activations, even if activation records are
     * waiting to be synced.
     */
    public boolean hasUnsyncedActivations() {
        return hasUnsyncedActivations;
    }

    public void setHasUnsyncedActivations(final boolean hasUnsyncedActivations) {
        this.hasUnsyncedActivations = hasUnsyncedActivations;
    }
}

package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A stored ticket as the SDK works with it. Read from the ticket's stored JSON, then brought up to
 * date on the device: its state, finalisation times and unsynced activations are set after
 * loading, so those few fields are mutable; the rest is as the broker sent it. Timestamps are epoch
 * milliseconds.
 */
public class Ticket {

    @Nonnull
    private final String id;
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
    @Nonnull
    private final Long purchasedTimestamp;
    @Nonnull
    private final ValidityPeriod validityPeriod;
    @Nullable
    private final ActivationDetails activationDetails;
    @Nullable
    private Long finalizationTimestamp;
    @Nullable
    private Long expectedFinalizationTimestamp;
    @Nullable
    private final Composite composite;
    @Nullable
    private final Route route;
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
    /**
     * Not part of the stored ticket: set when the ticket is loaded, from the activation records
     * not yet sent to the broker.
     */
    private boolean hasUnsyncedActivations;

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
                  @Nullable final String defaultValidationMethod) {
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
        this.ticketSymbolIds = ticketSymbolIds;
        this.externalTicketReference = externalTicketReference;
        this.originalTicketId = originalTicketId;
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        this.payloads = payloads;
        this.layoutPreset = layoutPreset;
        this.defaultValidationMethod = defaultValidationMethod;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public TicketState getState() {
        return state;
    }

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

    @Nullable
    public ActivationDetails getActivationDetails() {
        return activationDetails;
    }

    @Nullable
    public Long getFinalizationTimestamp() {
        return finalizationTimestamp;
    }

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

    @Nullable
    public IdentityInformation getIdentityInformation() {
        return identityInformation;
    }

    @Nullable
    public String getTicketStrapline() {
        return ticketStrapline;
    }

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

    public boolean hasUnsyncedActivations() {
        return hasUnsyncedActivations;
    }

    public void setHasUnsyncedActivations(final boolean hasUnsyncedActivations) {
        this.hasUnsyncedActivations = hasUnsyncedActivations;
    }
}

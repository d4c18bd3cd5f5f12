/*
 * Each setter stores one value and returns the builder, so calls can be chained, and nothing is
 * checked until build. build converts the epoch-millisecond fields to Date and throws
 * TicketSummaryBuilderException at the first required field that is null. Optional fields pass
 * through, with defaults filled in for some of them. Values stay in the builder after build, so
 * one instance can build again after more setter calls.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds a {@link TicketSummary} from a ticket's values, times as epoch milliseconds. The ticket's
 * names, state, id, price and its purchase, validity and expected finalisation times are required;
 * missing lists are empty and a missing activation count is none used.
 */
public class TicketSummaryBuilder {

    private String fareType;
    /**
     * A null value stays null in the summary; required and optional times differ only in how build
     * converts them.
     */
    private Long finalisationDate;
    /**
     * Required: build unboxes it into new Date(long) only after the null check.
     */
    private Long expectedFinalisationDate;
    private String productName;
    private String state;
    private String ticketId;
    private Long validFrom;
    private Long validTo;
    private Long purchaseDate;
    /**
     * The activation start and end times are optional; each one passes through toDate.
     */
    private Long activationStartDate;
    private Long activationEndDate;
    private Station originStation;
    /**
     * When left null, build substitutes an empty unmodifiable list, so the summary's via list is
     * never null.
     */
    private List<Station> viaStations;
    private Station destinationStation;
    private String compositeFareType;
    private Price price;
    private String subBrandId;
    /**
     * maxActivations passes through as given, even when it is null, while a null activationsUsed
     * becomes 0.
     */
    private Integer maxActivations;
    private Integer activationsUsed;
    private String ticketStrapline;
    /**
     * When left null, build substitutes an empty unmodifiable list.
     */
    private List<String> ticketSymbols;
    private String proofOfEntitlement;
    private String externalTicketReference;
    private String originalTicketId;
    /**
     * These primitive flags are false unless their setters are called.
     */
    private boolean selfServiceRefundEnabled;
    private boolean eligibleForImplicitActivation;

    /**
     * Every setter accepts null. Required values are checked only in build, so the order of setter
     * calls does not matter.
     */
    public TicketSummaryBuilder setFareType(@Nullable final String fareType) {
        this.fareType = fareType;
        return this;
    }

    public TicketSummaryBuilder setFinalisationDate(@Nullable final Long finalisationDate) {
        this.finalisationDate = finalisationDate;
        return this;
    }

    public TicketSummaryBuilder setExpectedFinalisationDate(@Nullable final Long expectedFinalisationDate) {
        this.expectedFinalisationDate = expectedFinalisationDate;
        return this;
    }

    public TicketSummaryBuilder setProductName(@Nullable final String productName) {
        this.productName = productName;
        return this;
    }

    public TicketSummaryBuilder setState(@Nullable final String state) {
        this.state = state;
        return this;
    }

    public TicketSummaryBuilder setTicketId(@Nullable final String ticketId) {
        this.ticketId = ticketId;
        return this;
    }

    public TicketSummaryBuilder setValidFrom(@Nullable final Long validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public TicketSummaryBuilder setValidTo(@Nullable final Long validTo) {
        this.validTo = validTo;
        return this;
    }

    public TicketSummaryBuilder setPurchaseDate(@Nullable final Long purchaseDate) {
        this.purchaseDate = purchaseDate;
        return this;
    }

    public TicketSummaryBuilder setActivationStartDate(@Nullable final Long activationStartDate) {
        this.activationStartDate = activationStartDate;
        return this;
    }

    public TicketSummaryBuilder setActivationEndDate(@Nullable final Long activationEndDate) {
        this.activationEndDate = activationEndDate;
        return this;
    }

    public TicketSummaryBuilder setOriginStation(@Nullable final Station originStation) {
        this.originStation = originStation;
        return this;
    }

    /**
     * The given list is stored as it is, not copied.
     */
    public TicketSummaryBuilder setViaStations(@Nullable final List<Station> viaStations) {
        this.viaStations = viaStations;
        return this;
    }

    public TicketSummaryBuilder setDestinationStation(@Nullable final Station destinationStation) {
        this.destinationStation = destinationStation;
        return this;
    }

    public TicketSummaryBuilder setCompositeFareType(@Nullable final String compositeFareType) {
        this.compositeFareType = compositeFareType;
        return this;
    }

    public TicketSummaryBuilder setPrice(@Nullable final Price price) {
        this.price = price;
        return this;
    }

    public TicketSummaryBuilder setSubBrandId(@Nullable final String subBrandId) {
        this.subBrandId = subBrandId;
        return this;
    }

    /**
     * A null here means no limit is set, and build keeps it null; only activationsUsed is
     * defaulted.
     */
    public TicketSummaryBuilder setMaxActivations(@Nullable final Integer maxActivations) {
        this.maxActivations = maxActivations;
        return this;
    }

    public TicketSummaryBuilder setActivationsUsed(@Nullable final Integer activationsUsed) {
        this.activationsUsed = activationsUsed;
        return this;
    }

    public TicketSummaryBuilder setTicketStrapline(@Nullable final String ticketStrapline) {
        this.ticketStrapline = ticketStrapline;
        return this;
    }

    public TicketSummaryBuilder setTicketSymbols(@Nullable final List<String> ticketSymbols) {
        this.ticketSymbols = ticketSymbols;
        return this;
    }

    public TicketSummaryBuilder setProofOfEntitlement(@Nullable final String proofOfEntitlement) {
        this.proofOfEntitlement = proofOfEntitlement;
        return this;
    }

    public TicketSummaryBuilder setExternalTicketReference(@Nullable final String externalTicketReference) {
        this.externalTicketReference = externalTicketReference;
        return this;
    }

    public TicketSummaryBuilder setOriginalTicketId(@Nullable final String originalTicketId) {
        this.originalTicketId = originalTicketId;
        return this;
    }

    /**
     * A primitive setter, so this flag can never be null.
     */
    public TicketSummaryBuilder setSelfServiceRefundEnabled(final boolean selfServiceRefundEnabled) {
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        return this;
    }

    public TicketSummaryBuilder setEligibleForImplicitActivation(final boolean eligibleForImplicitActivation) {
        this.eligibleForImplicitActivation = eligibleForImplicitActivation;
        return this;
    }

    @Nonnull
    public TicketSummary build() throws TicketSummaryBuilderException {
        // Java evaluates the arguments left to right, so with both fareType and price missing, the
        // exception names fareType. By the time the display product name is generated, fareType
        // and productName have already passed required, so neither is null there.
        return new TicketSummary(
                required(fareType, "fareType"),
                toDate(finalisationDate),
                new Date(required(expectedFinalisationDate, "expectedFinalisationDate")),
                required(productName, "productName"),
                required(state, "state"),
                required(ticketId, "ticketId"),
                new Date(required(validFrom, "validFrom")),
                new Date(required(validTo, "validTo")),
                GenerateDisplayProductName.generateDisplayProductName(fareType, productName),
                new Date(required(purchaseDate, "purchaseDate")),
                toDate(activationStartDate),
                toDate(activationEndDate),
                originStation,
                viaStations != null ? viaStations : Collections.<Station>emptyList(),
                destinationStation,
                compositeFareType,
                required(price, "price"),
                subBrandId,
                maxActivations,
                activationsUsed != null ? activationsUsed : 0,
                ticketStrapline,
                ticketSymbols != null ? ticketSymbols : Collections.<String>emptyList(),
                proofOfEntitlement,
                externalTicketReference,
                originalTicketId,
                selfServiceRefundEnabled,
                eligibleForImplicitActivation);
    }

    /**
     * Returns the value unchanged when it is present. A null ticketId, for example, throws with
     * the message "Missing ticketId".
     */
    @Nonnull
    private static <T> T required(@Nullable final T value, @Nonnull final String name)
            throws TicketSummaryBuilderException {
        if (value == null) {
            throw new TicketSummaryBuilderException("Missing " + name);
        }
        return value;
    }

    @Nullable
    private static Date toDate(@Nullable final Long timestamp) {
        // A null timestamp maps to a null Date instead of being unboxed, which would throw.
        return timestamp != null ? new Date(timestamp) : null;
    }
}

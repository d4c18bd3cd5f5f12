/*
 * Carries one wallet ticket's summary as final fields fixed at construction: identity and state
 * strings, validity, purchase and activation dates, route stations, price, activation limits and
 * two flags. Date getters return the result of CopyUtils.copyOf or nullableCopyOf on the stored
 * date. Strings, stations, price and lists are returned as stored. equals and hashCode cover all
 * 27 fields, so two summaries count as the same key in sets and maps only when every field
 * matches.
 */
package com.belsavik.talrovo.sdk.models.wallet;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TicketSummary {

    @Nonnull
    private final String fareType;
    /**
     * Nullable, unlike expectedFinalisationDate below; getFinalisationDate and equals both handle
     * the null case.
     */
    @Nullable
    private final Date finalisationDate;
    @Nonnull
    private final Date expectedFinalisationDate;
    @Nonnull
    private final String productName;
    @Nonnull
    private final String state;
    @Nonnull
    private final String ticketId;
    @Nonnull
    private final Date validFrom;
    @Nonnull
    private final Date validTo;
    @Nonnull
    private final String productDisplayName;
    @Nonnull
    private final Date purchasedDate;
    @Nullable
    private final Date activationStartDate;
    @Nullable
    private final Date activationEndDate;
    @Nullable
    private final Station origin;
    /**
     * Required, so a ticket with no intermediate stations carries an empty list rather than null;
     * origin and destination, by contrast, may be null.
     */
    @Nonnull
    private final List<Station> viaStations;
    @Nullable
    private final Station destination;
    @Nullable
    private final String compositeFareType;
    @Nonnull
    private final Price price;
    @Nullable
    private final String subBrandId;
    /**
     * maxActivations may be null while activationsUsed must not, so any code comparing the two has
     * to handle a null limit first.
     */
    @Nullable
    private final Integer maxActivations;
    @Nonnull
    private final Integer activationsUsed;
    @Nullable
    private final String ticketStrapline;
    /**
     * Required like viaStations, so a ticket without symbols holds an empty list.
     */
    @Nonnull
    private final List<String> ticketSymbols;
    @Nullable
    private final String proofOfEntitlement;
    @Nullable
    private final String externalTicketReference;
    @Nullable
    private final String originalTicketId;
    /**
     * Primitives, so unlike the boxed fields these two flags can never be null, and equals
     * compares them with ==.
     */
    private final boolean selfServiceRefundEnabled;
    private final boolean eligibleForImplicitActivation;

    public TicketSummary(
            @Nonnull final String fareType,
            @Nullable final Date finalisationDate,
            @Nonnull final Date expectedFinalisationDate,
            @Nonnull final String productName,
            @Nonnull final String state,
            @Nonnull final String ticketId,
            @Nonnull final Date validFrom,
            @Nonnull final Date validTo,
            @Nonnull final String productDisplayName,
            @Nonnull final Date purchasedDate,
            @Nullable final Date activationStartDate,
            @Nullable final Date activationEndDate,
            @Nullable final Station origin,
            @Nonnull final List<Station> viaStations,
            @Nullable final Station destination,
            @Nullable final String compositeFareType,
            @Nonnull final Price price,
            @Nullable final String subBrandId,
            @Nullable final Integer maxActivations,
            @Nonnull final Integer activationsUsed,
            @Nullable final String ticketStrapline,
            @Nonnull final List<String> ticketSymbols,
            @Nullable final String proofOfEntitlement,
            @Nullable final String externalTicketReference,
            @Nullable final String originalTicketId,
            final boolean selfServiceRefundEnabled,
            final boolean eligibleForImplicitActivation
    ) {
        this.fareType = fareType;
        this.finalisationDate = finalisationDate;
        this.expectedFinalisationDate = expectedFinalisationDate;
        this.productName = productName;
        this.state = state;
        this.ticketId = ticketId;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.productDisplayName = productDisplayName;
        this.purchasedDate = purchasedDate;
        this.activationStartDate = activationStartDate;
        this.activationEndDate = activationEndDate;
        this.origin = origin;
        this.viaStations = viaStations;
        this.destination = destination;
        this.compositeFareType = compositeFareType;
        this.price = price;
        this.subBrandId = subBrandId;
        this.maxActivations = maxActivations;
        this.activationsUsed = activationsUsed;
        this.ticketStrapline = ticketStrapline;
        this.ticketSymbols = ticketSymbols;
        this.proofOfEntitlement = proofOfEntitlement;
        this.externalTicketReference = externalTicketReference;
        this.originalTicketId = originalTicketId;
        this.selfServiceRefundEnabled = selfServiceRefundEnabled;
        this.eligibleForImplicitActivation = eligibleForImplicitActivation;
    }

    @Nonnull
    public String getFareType() {
        return fareType;
    }

    @Nullable
    public Date getFinalisationDate() {
        // nullableCopyOf is used for the nullable dates and copyOf for the required ones; every
        // Date getter in this class follows the same pairing.
        return CopyUtils.nullableCopyOf(finalisationDate);
    }

    @Nonnull
    public Date getExpectedFinalisationDate() {
        return CopyUtils.copyOf(expectedFinalisationDate);
    }

    @Nonnull
    public String getProductName() {
        return productName;
    }

    @Nonnull
    public String getState() {
        return state;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public Date getValidFrom() {
        return CopyUtils.copyOf(validFrom);
    }

    @Nonnull
    public Date getValidTo() {
        return CopyUtils.copyOf(validTo);
    }

    @Nonnull
    public String getProductDisplayName() {
        return productDisplayName;
    }

    @Nonnull
    public Date getPurchasedDate() {
        return CopyUtils.copyOf(purchasedDate);
    }

    @Nullable
    public Date getActivationStartDate() {
        return CopyUtils.nullableCopyOf(activationStartDate);
    }

    @Nullable
    public Date getActivationEndDate() {
        return CopyUtils.nullableCopyOf(activationEndDate);
    }

    @Nullable
    public Station getOrigin() {
        return origin;
    }

    @Nonnull
    public List<Station> getViaStations() {
        // Returned as stored, without the CopyUtils call the dates go through.
        return viaStations;
    }

    @Nullable
    public Station getDestination() {
        return destination;
    }

    @Nullable
    public String getCompositeFareType() {
        return compositeFareType;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    @Nullable
    public Integer getMaxActivations() {
        return maxActivations;
    }

    @Nonnull
    public Integer getActivationsUsed() {
        return activationsUsed;
    }

    @Nullable
    public String getTicketStrapline() {
        return ticketStrapline;
    }

    @Nonnull
    public List<String> getTicketSymbols() {
        // Like getViaStations, the list is handed back as stored.
        return ticketSymbols;
    }

    @Nullable
    public String getProofOfEntitlement() {
        return proofOfEntitlement;
    }

    @Nullable
    public String getExternalTicketReference() {
        return externalTicketReference;
    }

    @Nullable
    public String getOriginalTicketId() {
        return originalTicketId;
    }

    public boolean isSelfServiceRefundEnabled() {
        return selfServiceRefundEnabled;
    }

    public boolean isEligibleForImplicitActivation() {
        return eligibleForImplicitActivation;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity shortcut. The getClass comparison that follows means a subclass instance never
        // equals a TicketSummary, which keeps equals symmetric.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TicketSummary that = (TicketSummary) o;
        // The two primitive flags are compared first because == is cheapest. Required fields then
        // use equals directly, and nullable ones use Objects.equals. A required field that was
        // null despite @Nonnull would throw NullPointerException here. Date equality compares the
        // millisecond value, and list equality depends on element order, so the same via stations
        // in a different order are unequal.
        return selfServiceRefundEnabled == that.selfServiceRefundEnabled
                && eligibleForImplicitActivation == that.eligibleForImplicitActivation
                && fareType.equals(that.fareType)
                && Objects.equals(finalisationDate, that.finalisationDate)
                && expectedFinalisationDate.equals(that.expectedFinalisationDate)
                && productName.equals(that.productName)
                && state.equals(that.state)
                && ticketId.equals(that.ticketId)
                && validFrom.equals(that.validFrom)
                && validTo.equals(that.validTo)
                && productDisplayName.equals(that.productDisplayName)
                && purchasedDate.equals(that.purchasedDate)
                && Objects.equals(activationStartDate, that.activationStartDate)
                && Objects.equals(activationEndDate, that.activationEndDate)
                && Objects.equals(origin, that.origin)
                && viaStations.equals(that.viaStations)
                && Objects.equals(destination, that.destination)
                && Objects.equals(compositeFareType, that.compositeFareType)
                && price.equals(that.price)
                && Objects.equals(subBrandId, that.subBrandId)
                && Objects.equals(maxActivations, that.maxActivations)
                && activationsUsed.equals(that.activationsUsed)
                && Objects.equals(ticketStrapline, that.ticketStrapline)
                && ticketSymbols.equals(that.ticketSymbols)
                && Objects.equals(proofOfEntitlement, that.proofOfEntitlement)
                && Objects.equals(externalTicketReference, that.externalTicketReference)
                && Objects.equals(originalTicketId, that.originalTicketId);
    }

    @Override
    public int hashCode() {
        // Objects.hash takes the same 27 fields as equals, boxing the two booleans and hashing
        // null as 0. A field added to the class must go into the constructor, equals and this list
        // together, so that equal objects keep hashing alike.
        return Objects
                .hash(fareType, finalisationDate, expectedFinalisationDate, productName, state,
                        ticketId, validFrom, validTo, productDisplayName, purchasedDate,
                        activationStartDate, activationEndDate, origin, viaStations, destination,
                        compositeFareType, price, subBrandId, maxActivations, activationsUsed,
                        ticketStrapline, ticketSymbols, proofOfEntitlement, externalTicketReference,
                        originalTicketId, selfServiceRefundEnabled, eligibleForImplicitActivation);
    }
}

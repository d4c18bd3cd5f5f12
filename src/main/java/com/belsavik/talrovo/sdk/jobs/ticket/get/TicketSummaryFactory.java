/*
 * Converts an internal Ticket into the public TicketSummary model by reading each ticket field and
 * passing it to a TicketSummaryBuilder. Four optional sections (activation details, composite,
 * route and identity information) are checked for null first. When a section is absent, every
 * value drawn from it becomes null, except the implicit-activation flag, which becomes false. Via
 * stations go through a StationListBuilder and then ImmutableLists.nullableCopyOf before reaching
 * the builder. The factory keeps no state, so one instance can serve any number of calls.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.List;

import javax.annotation.Nonnull;

public class TicketSummaryFactory {

    /**
     * The ticket's state and validity period are read without a null check, and so are the route's
     * origin and destination stations whenever a route exists, so the ticket must carry these. The
     * declared TicketSummaryBuilderException comes from the builder calls.
     */
    @Nonnull
    public TicketSummary convert(@Nonnull final Ticket ticket) throws TicketSummaryBuilderException {
        // Each of these activation values is final and assigned once in each branch below, so the
        // compiler rejects a branch that forgets one. The wrapper types let them be null when
        // there are no activation details.
        final Long activationStartTimestamp;
        final Long activationEndTimestamp;
        final Integer activations;
        final Integer maxActivations;
        final boolean eligibleForImplicitActivation;
        // Not final because it is only assigned when identity information is present; otherwise it
        // stays null in the summary.
        String proofOfEntitlement = null;
        // Activation
        if (ticket.getActivationDetails() != null) {
            final ActivationDetails activationDetails = ticket.getActivationDetails();

            activationStartTimestamp = activationDetails.getActivationStartTimestamp();
            activationEndTimestamp = activationDetails.getActivationEndTimestamp();
            activations = activationDetails.getActivations();
            maxActivations = activationDetails.getMaxActivations();
            eligibleForImplicitActivation = activationDetails.isImplicitActivation();
        } else {
            activationStartTimestamp = null;
            activationEndTimestamp = null;
            activations = null;
            maxActivations = null;
            // Without activation details the ticket is reported as not eligible for implicit
            // activation rather than left unset, because the flag is a primitive boolean.
            eligibleForImplicitActivation = false;
        }

        // Composite
        final String compositeFareType;
        // A missing composite section leaves the composite fare type null.
        if (ticket.getComposite() != null) {
            compositeFareType = ticket.getComposite().getFareType();
        } else {
            compositeFareType = null;
        }

        // Route
        final Station originStation;
        final Station destinationStation;
        final List<Station> availableViaStations;
        if (ticket.getRoute() != null) {
            originStation = ticket.getRoute().getOriginStation().getStation();
            destinationStation = ticket.getRoute().getDestinationStation().getStation();

            // StationListBuilder converts the internal via-station list into Station objects, and
            // the result passes through ImmutableLists.nullableCopyOf before it is stored.
            availableViaStations = ImmutableLists.nullableCopyOf(
                    new StationListBuilder()
                            .withStationInternalList(ticket.getRoute().getAvailableViaStations())
                            .build());
        } else {
            // Without a route, the origin, destination and via stations are all null, so callers
            // see null rather than an empty via list.
            originStation = null;
            destinationStation = null;
            availableViaStations = null;
        }

        // Identity Information
        if (ticket.getIdentityInformation() != null) {
            // Only the proof id is taken from the identity information; it becomes the summary's
            // proof of entitlement.
            proofOfEntitlement = ticket.getIdentityInformation().getProofId();
        }

        // Fields come straight from the ticket, except the activation, composite, route and proof
        // values gathered above. The state enum is passed as its name() string, and the timestamps
        // go to the date setters unchanged.
        return new TicketSummaryBuilder()
                .setFareType(ticket.getFareType())
                .setFinalisationDate(ticket.getFinalizationTimestamp())
                .setExpectedFinalisationDate(ticket.getExpectedFinalizationTimestamp())
                .setProductName(ticket.getProductName())
                .setState(ticket.getState().name())
                .setTicketId(ticket.getId())
                .setValidFrom(ticket.getValidityPeriod().getValidFromTimestamp())
                .setValidTo(ticket.getValidityPeriod().getValidToTimestamp())
                .setActivationStartDate(activationStartTimestamp)
                .setActivationEndDate(activationEndTimestamp)
                .setPrice(ticket.getPrice())
                .setSubBrandId(ticket.getSubBrandId())
                .setCompositeFareType(compositeFareType)
                .setActivationsUsed(activations)
                .setMaxActivations(maxActivations)
                .setPurchaseDate(ticket.getPurchasedTimestamp())
                .setOriginStation(originStation)
                .setDestinationStation(destinationStation)
                .setViaStations(availableViaStations)
                .setTicketStrapline(ticket.getTicketStrapline())
                .setTicketSymbols(ticket.getTicketSymbolIds())
                .setProofOfEntitlement(proofOfEntitlement)
                .setExternalTicketReference(ticket.getExternalTicketReference())
                .setOriginalTicketId(ticket.getOriginalTicketId())
                .setSelfServiceRefundEnabled(ticket.getSelfServiceRefundEnabled())
                .setEligibleForImplicitActivation(eligibleForImplicitActivation)
                .build();
    }

}

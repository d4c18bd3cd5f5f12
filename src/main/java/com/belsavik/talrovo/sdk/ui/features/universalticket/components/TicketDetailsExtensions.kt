/*
 * Converts a ticket details model into a wallet ticket summary by copying its fields one by one
 * into a TicketSummaryBuilder. Dates are passed as their time values. Activation data comes from
 * the nested activationSummary, and the composite fare type comes from compositeProduct.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.components

import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryBuilder
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary

internal fun TicketDetails.convertToTicketSummary() : TicketSummary {
     return TicketSummaryBuilder()
         .setFareType(fareType)
         .setFinalisationDate(finalisationDate?.time)
         .setExpectedFinalisationDate(expectedFinalisationDate.time)
         .setProductName(productName)
         .setState(state)
         .setTicketId(ticketId)
         .setValidFrom(validFrom.time)
         .setValidTo(validTo.time)
         .setPurchaseDate(purchasedDate.time)
         .setActivationStartDate(activationSummary.activationStart?.time)
         .setActivationEndDate(activationSummary.activationEnd?.time)
         .setOriginStation(origin)
         .setViaStations(viaStations)
         .setDestinationStation(destination)
         .setCompositeFareType(compositeProduct?.fareType)
         .setPrice(price)
         .setMaxActivations(activationSummary.maxActivations)
         .setActivationsUsed(activationSummary.activationsUsed)
         .setTicketStrapline(ticketStrapline)
         .setTicketSymbols(ticketSymbols)
         .setProofOfEntitlement(proofOfEntitlement)
         .setExternalTicketReference(externalTicketReference)
         .setOriginalTicketId(originalTicketId)
         .setSelfServiceRefundEnabled(isSelfServiceRefundEnabled)
         .setEligibleForImplicitActivation(activationSummary.isEligibleForImplicitActivation)
         .build()
}

/*
 * Flattens a ticket's details into plain fields for the trip details, so the screen reads no
 * nested objects; each optional part the ticket may lack becomes a null field here.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.details.trip

import com.belsavik.talrovo.sdk.models.ticket.TicketDetails

/**
 * The part of a ticket that the trip details show: its product, strapline, price and route.
 */
class Trip(
    val productDisplayName: String,
    val compositeProductDisplayName: String?,
    val ticketStrapline: String?,
    val formattedPrice: String?,
    val originName: String?,
    val originZoneId: String?,
    val destinationName: String?,
    val destinationZoneId: String?
) {

    internal companion object {
        /**
         * A ticket with no origin, destination or composite product leaves that part's name and
         * zone id null through the safe calls, rather than failing.
         */
        internal fun create(ticketDetails: TicketDetails) = Trip(
            ticketDetails.productDisplayName,
            ticketDetails.compositeProduct?.name,
            ticketDetails.ticketStrapline,
            ticketDetails.formattedPrice,
            ticketDetails.origin?.name,
            ticketDetails.origin?.zoneId,
            ticketDetails.destination?.name,
            ticketDetails.destination?.zoneId
        )
    }
}

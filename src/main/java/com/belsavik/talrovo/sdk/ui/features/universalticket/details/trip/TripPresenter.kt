/*
 * Turns a Trip into display strings for a ticket details view: the product name, the price, origin
 * and destination labels, and one accessibility summary. Every value is a getter that reads the
 * Trip and string resources on each access, so nothing is cached. ticketDisplayConfiguration can
 * be set after construction and is read only by showTicketPrice. accessibilityText combines
 * productDisplayName, the strapline, the price and, when both names are present, the route.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.details.trip

import android.content.res.Resources
import com.belsavik.talrovo.sdk.R
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayConfiguration

class TripPresenter(
    private val trip: Trip,
    private val resources: Resources,
    var ticketDisplayConfiguration: TicketDisplayConfiguration? = null)
{
    
    /**
     * A non-empty composite name is merged with the product name through a format string; a null
     * or empty one returns the product name alone.
     */
    internal val productDisplayName: String
        get() = if (!trip.compositeProductDisplayName.isNullOrEmpty()) {
            resources.getString(
                R.string.com_belsavik_talrovo_sdk_universal_ticket_details_trip_product_label_with_composite,
                trip.productDisplayName,
                trip.compositeProductDisplayName
            )
        } else {
            trip.productDisplayName
        }
    
    /**
     * Null until a configuration is assigned, so the caller picks the default.
     */
    internal val showTicketPrice: Boolean?
        get() = ticketDisplayConfiguration?.showTicketPrice

    private val ticketStrapline: String?
        get() = trip.ticketStrapline

    internal val formattedPrice: String
        get() = trip.formattedPrice ?: ""

    private val originName: String?
        get() = trip.originName

    private val originZoneId: String?
        get() = trip.originZoneId

    private val destinationName: String?
        get() = trip.destinationName

    private val destinationZoneId: String?
        get() = trip.destinationZoneId

    fun hasOriginDestination(): Boolean =
        !originName.isNullOrEmpty() && !destinationName.isNullOrEmpty()
    
    /**
     * Example: origin "Leeds" with zone "Z2" gives "Leeds Z2"; with no zone, trim drops the
     * trailing space and gives "Leeds".
     */
    val origin: String
        get() = "$originName ${originZoneId ?: ""}".trim()

    val destination: String
        get() = "$destinationName ${destinationZoneId ?: ""}".trim()
    
    private val route: String
        get() = if (originZoneId == null || destinationZoneId == null) {
            resources.getString(
                R.string.com_belsavik_talrovo_sdk_universal_ticket_details_accessibility_label_route_no_zones,
                originName,
                destinationName
            )
        } else {
            resources.getString(
                R.string.com_belsavik_talrovo_sdk_universal_ticket_details_accessibility_label_route_zones,
                originName,
                originZoneId,
                destinationName,
                destinationZoneId
            )
        }
    
    val accessibilityText: String
        get() = if (!hasOriginDestination()) {
            resources.getString(
                R.string.com_belsavik_talrovo_sdk_universal_ticket_details_accessibility_label_trip_info_no_route,
                productDisplayName,
                ticketStrapline,
                formattedPrice
            )
        } else {
            resources.getString(
                R.string.com_belsavik_talrovo_sdk_universal_ticket_details_accessibility_label_trip_info_route,
                productDisplayName,
                ticketStrapline,
                formattedPrice,
                route
            )
        }
}

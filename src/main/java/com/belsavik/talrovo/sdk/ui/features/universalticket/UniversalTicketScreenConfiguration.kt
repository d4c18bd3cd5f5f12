package com.belsavik.talrovo.sdk.ui.features.universalticket

import java.io.Serializable

/**
 * The app's settings for one opening of the universal ticket screen; it travels in the screen's
 * intent.
 */
class UniversalTicketScreenConfiguration : Serializable {

    /** The app's own details of the ticket, as JSON, handed back to its ticket actions. */
    var customTicketDetailsJsonString: String? = null
}

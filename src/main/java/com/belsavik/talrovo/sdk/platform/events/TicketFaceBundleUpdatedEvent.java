package com.belsavik.talrovo.sdk.platform.events;

/**
 * New ticket faces have been unzipped, so shown tickets may be drawn again.
 */
public class TicketFaceBundleUpdatedEvent implements Event {
}

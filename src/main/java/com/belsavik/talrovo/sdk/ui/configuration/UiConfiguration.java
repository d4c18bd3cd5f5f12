/*
 * Holds the settings a calling app changes to override SDK styling and content. The two screen
 * configuration objects are created with the instance and have only getters, so callers edit them
 * in place instead of replacing them. The three providers have setters and stay null until one is
 * given.
 */
package com.belsavik.talrovo.sdk.ui.configuration;

import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.CustomTicketDetailsProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketFaceProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.UniversalTicketActionsProvider;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket_info.TicketInfoScreenConfiguration;

/**
 * This class allows the calling app to override SDK defaults such as styling or content.
 */
public class UiConfiguration {

    /**
     * Returns the same instance on every call, so changes made to it are seen by everything
     * reading this configuration.
     */
    public TicketScreenConfiguration getTicketScreenConfiguration() {
        return ticketScreenConfiguration;
    }

    public TicketInfoScreenConfiguration getTicketInfoScreenConfiguration() {
        return ticketInfoScreenConfiguration;
    }

    public CustomTicketDetailsProvider getCustomTicketDetailsProvider() {
        return customTicketDetailsProvider;
    }

    public void setCustomTicketDetailsProvider(CustomTicketDetailsProvider customTicketDetailsProvider) {
        this.customTicketDetailsProvider = customTicketDetailsProvider;
    }

    public UniversalTicketActionsProvider getUniversalTicketActionsProvider() {
        return universalTicketActionsProvider;
    }

    public void setUniversalTicketActionsProvider(UniversalTicketActionsProvider universalTicketActionProvider) {
        this.universalTicketActionsProvider = universalTicketActionProvider;
    }

    public TicketFaceProvider getTicketFaceProvider() {
        return ticketFaceProvider;
    }

    public void setTicketFaceProvider(TicketFaceProvider ticketFaceProvider) {
        this.ticketFaceProvider = ticketFaceProvider;
    }

    // members

    private final TicketInfoScreenConfiguration ticketInfoScreenConfiguration = new TicketInfoScreenConfiguration();
    private final TicketScreenConfiguration ticketScreenConfiguration = new TicketScreenConfiguration();

    /**
     * These providers are null until set, so readers must handle a missing provider.
     */
    private CustomTicketDetailsProvider customTicketDetailsProvider;
    private UniversalTicketActionsProvider universalTicketActionsProvider;
    private TicketFaceProvider ticketFaceProvider;
}

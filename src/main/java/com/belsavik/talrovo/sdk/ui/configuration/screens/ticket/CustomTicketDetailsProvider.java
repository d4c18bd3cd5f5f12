package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * Set by the calling app on UiConfiguration for the universal ticket screen's custom details. No
 * screen reads a member of it yet, so it declares none.
 */
public interface CustomTicketDetailsProvider {
}

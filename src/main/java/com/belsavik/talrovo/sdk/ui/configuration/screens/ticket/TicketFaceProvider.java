package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

import android.content.Context;
import android.view.View;

import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

/**
 * Supplied by the calling app to draw its own ticket face; a null view keeps the configurable
 * HTML content instead.
 */
public interface TicketFaceProvider {

    /**
     * Called with the screen's context. The returned view takes the place of the HTML content.
     */
    View getTicketFace(Context context, TicketSummary ticketSummary);
}

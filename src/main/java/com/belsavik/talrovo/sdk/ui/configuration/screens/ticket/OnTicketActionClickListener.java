package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

import android.content.Context;

import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

/**
 * Called by the ticket screens when the user picks a custom ticket action. The context is the
 * screen's activity; the summary is null when the ticket could not be read.
 */
public interface OnTicketActionClickListener {

    /**
     * The context is the screen's activity, so it must not be kept longer than that activity.
     */
    void onTicketActionClick(Context context, TicketSummary ticketSummary);
}

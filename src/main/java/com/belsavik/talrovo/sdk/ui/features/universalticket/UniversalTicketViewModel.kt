package com.belsavik.talrovo.sdk.ui.features.universalticket

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayBundle
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.UniversalTicketAction

/**
 * One ticket of the universal ticket screen as it was last loaded; it outlives the ticket's
 * fragment when the screen is recreated, so the ticket is not loaded again.
 */
class UniversalTicketViewModel : ViewModel() {

    /** What the screen shows of the ticket: its display bundle and the app's actions for it. */
    internal class Ticket(
        val ticketDisplayBundle: TicketDisplayBundle,
        val actions: List<UniversalTicketAction>
    )

    /** The loaded ticket, or the error it could not be loaded with; unset until the first load. */
    internal val ticket = MutableLiveData<JobResult<Ticket>>()

    /** Whether the latest activation failed; the ticket then stays as it was. */
    internal val activationFailed = MutableLiveData(false)
}

/*
 * Keeps the list of ticket ids the screen can move through and the current id, and tells the
 * activity which ticket to show and whether a previous or next one exists. The list starts as the
 * opened ticket alone. It becomes the wallet's active tickets only once they load and include that
 * ticket.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket

import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor
import com.belsavik.talrovo.sdk.jobs.Job
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketDetailsJob
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetListOfActiveTicketDetailsFunction
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails
import com.belsavik.talrovo.sdk.platform.jobs.CallBackOn
import com.belsavik.talrovo.sdk.ui.base.PresenterFactory

/**
 * Which ticket the universal ticket screen shows: the one it was opened for, and, when that one
 * is active, the wallet's other active tickets, one after another.
 */
class UniversalTicketActivityPresenter private constructor(
    private val activity: UniversalTicketActivity,
    private var ticketId: String,
    private val androidJobExecutor: AndroidJobExecutor,
    private val getListOfActiveTicketDetailsFunction: GetListOfActiveTicketDetailsFunction,
    private val getAllTicketDetailsJob: GetAllTicketDetailsJob
) {

    /**
     * With a single id, both navigation buttons stay hidden until the wallet loads.
     */
    private var ticketIds = listOf(ticketId)

    /** A wallet that can't be read leaves the opened ticket on its own. */
    private val onTicketsLoaded = OnJobExecutedListener<List<TicketDetails>> { result ->
        if (!result.hasFailed()) {
            val activeTicketIds = getListOfActiveTicketDetailsFunction.apply(result.success!!).map { it.ticketId }
            // If the opened ticket is not among the active ones, the list stays as it was and no
            // navigation appears.
            if (ticketId in activeTicketIds) {
                ticketIds = activeTicketIds
                showTicket()
            }
        }
    }

    internal fun onCreate() {
        // The opened ticket is shown before the load, so the screen never waits for the wallet.
        showTicket()
        androidJobExecutor.execute(
            Job { getAllTicketDetailsJob.allTicketDetails },
            CallBackOn.MAIN_THREAD,
            onTicketsLoaded
        )
    }

    internal fun onDestroy() {
        androidJobExecutor.unregisterListener(onTicketsLoaded)
    }

    /**
     * Needs a previous ticket to exist; the activity shows this button only when the index is
     * above zero.
     */
    internal fun showPreviousTicket() {
        ticketId = ticketIds[ticketIds.indexOf(ticketId) - 1]
        showTicket()
    }

    internal fun showNextTicket() {
        ticketId = ticketIds[ticketIds.indexOf(ticketId) + 1]
        showTicket()
    }

    private fun showTicket() {
        val index = ticketIds.indexOf(ticketId)
        // For example, ids [A, B, C] with B current give index 1, so both buttons show. With C
        // current the index is 2, so next is hidden.
        activity.showTicket(ticketId, index > 0, index < ticketIds.size - 1)
    }

    class Factory(
        private val androidJobExecutor: AndroidJobExecutor,
        private val getListOfActiveTicketDetailsFunction: GetListOfActiveTicketDetailsFunction,
        private val getAllTicketDetailsJob: GetAllTicketDetailsJob
    ) : PresenterFactory {

        internal fun create(activity: UniversalTicketActivity, ticketId: String) = UniversalTicketActivityPresenter(
            activity,
            ticketId,
            androidJobExecutor,
            getListOfActiveTicketDetailsFunction,
            getAllTicketDetailsJob
        )
    }
}

package com.belsavik.talrovo.sdk.ui.features.universalticket

import com.belsavik.talrovo.sdk.internal.models.ticket.UniversalTicketIntegratorConfiguration
import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor
import com.belsavik.talrovo.sdk.jobs.Job
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDisplayBundleJob
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketJob
import com.belsavik.talrovo.sdk.platform.jobs.CallBackOn
import com.belsavik.talrovo.sdk.ui.base.PresenterFactory
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.UniversalTicketActionsProvider
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.convertToTicketSummary

/**
 * Loads one ticket of the universal ticket screen, with the app's actions for it, into its
 * [UniversalTicketViewModel], and activates it.
 */
class UniversalTicketPresenter private constructor(
    private val viewModel: UniversalTicketViewModel,
    private val ticketId: String,
    private val universalTicketActionsProvider: UniversalTicketActionsProvider?,
    private val activateTicketJobFactory: ActivateTicketJob.Factory,
    private val getTicketDisplayBundleJob: GetTicketDisplayBundleJob,
    private val androidJobExecutor: AndroidJobExecutor
) {

    /**
     * The executor calls back on the main thread, so the value can be set directly instead of
     * posted.
     */
    private val onTicketLoaded = OnJobExecutedListener<UniversalTicketViewModel.Ticket> {
        viewModel.ticket.value = it
    }

    /**
     * Activation carries no value; only success or failure counts.
     */
    private val onTicketActivated = OnJobExecutedListener<Void> {
        // A success resets the flag, so a failure from an earlier try does not stay set.
        viewModel.activationFailed.value = it.hasFailed()
        // Loaded again, as the activation has changed the ticket's state and barcode.
        if (!it.hasFailed()) {
            loadTicket()
        }
    }

    /**
     * Each call loads the ticket again and replaces the view model's ticket, whether the load
     * succeeds or fails.
     */
    internal fun loadTicket() {
        androidJobExecutor.execute(Job { getTicket() }, CallBackOn.MAIN_THREAD, onTicketLoaded)
    }

    internal fun activateTicket() {
        androidJobExecutor.execute(
            Job { activateTicketJobFactory.create(ticketId).execute() },
            CallBackOn.MAIN_THREAD,
            onTicketActivated
        )
    }

    /**
     * Runs on the executor's thread, not the main thread.
     */
    private fun getTicket(): JobResult<UniversalTicketViewModel.Ticket> {
        // The app sets none of the screen's colours, so the brand's configuration gives them all
        // (a negative corner radius keeps the brand's).
        val result = getTicketDisplayBundleJob.getTicketDisplayBundle(
            ticketId,
            false,
            UniversalTicketIntegratorConfiguration(null, -1f, null, null, null, null)
        )
        // The failure is passed on unchanged, with no ticket.
        if (result.hasFailed()) {
            return JobResult(null, result.failure)
        }
        // A result that has not failed is taken to carry its bundle; the assertion throws if it
        // does not.
        val ticketDisplayBundle = result.success!!
        // Asked here, off the main thread, as the app's provider may read the ticket through the
        // SDK's blocking use cases; a provider that could not make an action leaves a null.
        val actions = universalTicketActionsProvider
            ?.getActionsForUniversalTicket(ticketDisplayBundle.ticketDetails.convertToTicketSummary())
            .orEmpty()
            .filterNotNull()
        return JobResult(UniversalTicketViewModel.Ticket(ticketDisplayBundle, actions), null)
    }

    /**
     * Holds the shared jobs, so each screen's presenter needs only its view model, ticket and
     * provider.
     */
    class Factory(
        private val activateTicketJobFactory: ActivateTicketJob.Factory,
        private val getTicketDisplayBundleJob: GetTicketDisplayBundleJob,
        private val androidJobExecutor: AndroidJobExecutor,
        // The folder the brand's ticket faces are unzipped to: the screen draws no ticket face
        // (the brand's HTML templates) yet, only the ticket's own details.
        @Suppress("UNUSED_PARAMETER") pathToTalrovoDirectory: String
    ) : PresenterFactory {

        internal fun create(
            viewModel: UniversalTicketViewModel,
            ticketId: String,
            universalTicketActionsProvider: UniversalTicketActionsProvider?
        ) = UniversalTicketPresenter(
            viewModel,
            ticketId,
            universalTicketActionsProvider,
            activateTicketJobFactory,
            getTicketDisplayBundleJob,
            androidJobExecutor
        )
    }
}

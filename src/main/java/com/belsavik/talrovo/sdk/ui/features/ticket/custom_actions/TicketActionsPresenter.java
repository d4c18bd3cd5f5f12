/*
 * Backs the ticket actions dialog fragment. It loads a ticket by ID through GetTicketJob and
 * converts it to a TicketSummary. It then asks the configured ticket actions provider which
 * actions to offer, or, when one is chosen, calls that action's click listener with the fragment's
 * activity and the summary. The ticket is fetched again on every call; nothing is cached between
 * getActions and performActionForTicketId. The Factory keeps the shared dependencies and builds
 * one presenter per fragment.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryBuilderException;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryFactory;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.ui.base.presenter.BaseDialogFragmentPresenter;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TicketActionsPresenter extends BaseDialogFragmentPresenter<TicketActionsFragment> {

    public static class Factory
            extends BaseDialogFragmentPresenter.Factory<TicketActionsFragment, TicketActionsPresenter> {

        private final UiConfiguration uiConfiguration;
        private final UiConfigurationHelper uiConfigurationHelper;
        private final GetTicketJob getTicketJob;
        private final TicketSummaryFactory ticketSummaryFactory;

        public Factory(UiConfiguration uiConfiguration,
                UiConfigurationHelper uiConfigurationHelper,
                GetTicketJob getTicketJob,
                TicketSummaryFactory ticketSummaryFactory) {
            this.uiConfiguration = uiConfiguration;
            this.uiConfigurationHelper = uiConfigurationHelper;
            this.getTicketJob = getTicketJob;
            this.ticketSummaryFactory = ticketSummaryFactory;
        }

        @Override
        public TicketActionsPresenter create(TicketActionsFragment view) {
            return new TicketActionsPresenter(view,
                    uiConfiguration,
                    getTicketJob,
                    ticketSummaryFactory);
        }
    }

    private final UiConfiguration uiConfiguration;
    private final GetTicketJob getTicketJob;
    private final TicketSummaryFactory ticketSummaryFactory;

    private TicketActionsPresenter(TicketActionsFragment fragment,
            UiConfiguration uiConfiguration,
            GetTicketJob getTicketJob,
            TicketSummaryFactory ticketSummaryFactory) {
        super(fragment);
        this.uiConfiguration = uiConfiguration;
        this.getTicketJob = getTicketJob;
        this.ticketSummaryFactory = ticketSummaryFactory;
    }

    /**
     * A summary conversion failure yields an empty list, so the dialog shows no actions. A failed
     * ticket load instead yields a null summary, which is passed to the provider as is.
     */
    public List<TicketAction> getActions(String ticketID) {
        try {
            final TicketScreenConfiguration ticketScreenConfiguration =
                    uiConfiguration.getTicketScreenConfiguration();
            final TicketSummary ticketSummary = getTicketSummaryFromTicketId(ticketID);
            return ticketScreenConfiguration.getTicketActionsProvider()
                    .getActionsForTicket(ticketSummary);
        } catch (TicketSummaryBuilderException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Unlike getActions, a TicketSummaryBuilderException is not caught here and reaches the
     * caller. The listener receives the host activity of the fragment this presenter was created
     * for.
     */
    public void performActionForTicketId(TicketAction action, String ticketId)
            throws TicketSummaryBuilderException {
        action
                .getOnTicketActionClickListener()
                .onTicketActionClick(
                        getFragment().getActivity(),
                        getTicketSummaryFromTicketId(ticketId));
    }

    private TicketSummary getTicketSummaryFromTicketId(String ticketId)
            throws TicketSummaryBuilderException {
        // The job runs within this call and its result is read directly, so the lookup happens on
        // whichever thread calls the presenter.
        final JobResult<Ticket> getTicketResult = getTicketJob.execute(ticketId);
        // A failed job is reported as a null summary rather than an exception. Only the conversion
        // step below can throw TicketSummaryBuilderException.
        if (getTicketResult.hasFailed()) {
            return null;
        }

        return ticketSummaryFactory.convert(getTicketResult.getSuccess());
    }
}

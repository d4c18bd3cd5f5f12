/*
 * Presenter for the ticket info fragment. onCreate takes the ticket id and the active tab from the
 * saved state or the arguments. onResume loads the ticket through the job executor with the
 * callback on the main thread, and onPause unregisters that callback. A loaded ticket refreshes
 * the list adapter and gives the fragment its title and regulations; a failed load shows the
 * fragment's loading error. The active tab is only stored here: the fragment reads and sets it,
 * and onSaveInstanceState keeps it along with the id.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket_info;

import android.os.Bundle;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketJob;
import com.belsavik.talrovo.sdk.ui.base.presenter.BaseFragmentPresenter;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket_info.TicketInfoScreenConfiguration;

import static com.belsavik.talrovo.sdk.platform.jobs.CallBackOn.MAIN_THREAD;
import static com.belsavik.talrovo.sdk.ui.features.ticket_info.TicketInfoFragment.KEY_TICKET_ID;
import static com.belsavik.talrovo.sdk.ui.features.ticket_info.TicketInfoFragment.KEY_TICKET_INFO_TAB_ACTIVE;

/**
 * Loads the ticket for the ticket info screen, fills its list and regulations, and holds which of
 * the two tabs is active.
 */
public class TicketInfoPresenter extends BaseFragmentPresenter<TicketInfoFragment> {

    private final UiConfiguration uiConfiguration;
    private final AndroidJobExecutor platformJobExecutor;
    private final GetTicketJob getTicketJob;
    private final UiConfigurationHelper uiConfigurationHelper;
    private final TicketInfoListAdapter ticketInfoListAdapter;

    /**
     * Set in onCreate and read by every load in onResume, so onCreate must run first.
     */
    private String ticketId;
    private boolean ticketInfoTabActive;

    /**
     * Kept in a field so that onPause can unregister the same instance that onResume registered; a
     * new lambda there would not match.
     */
    private final OnJobExecutedListener<Ticket> getTicketJobListener = jobResult ->
    {
        // Either branch runs on the main thread, as onResume requests, so it can touch the
        // fragment's views directly.
        if (jobResult.hasFailed()) {
            fragment.showLoadingError();
        } else {
            onTicketLoadSuccess(jobResult.getSuccess());
        }
    };

    private TicketInfoPresenter(final TicketInfoFragment fragment,
                                final UiConfiguration uiConfiguration,
                                final AndroidJobExecutor platformJobExecutor,
                                final GetTicketJob getTicketJob,
                                final UiConfigurationHelper uiConfigurationHelper,
                                final TicketInfoListAdapter ticketInfoListAdapter) {
        super(fragment);
        this.uiConfiguration = uiConfiguration;
        this.platformJobExecutor = platformJobExecutor;
        this.getTicketJob = getTicketJob;
        this.uiConfigurationHelper = uiConfigurationHelper;
        this.ticketInfoListAdapter = ticketInfoListAdapter;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state wins over the arguments so a recreated screen keeps the tab last chosen.
        final Bundle bundle = savedInstanceState == null ? fragment.getArguments() : savedInstanceState;
        // A missing bundle and a bundle without the id both stop the screen, since no ticket could
        // be loaded.
        if (bundle == null || !bundle.containsKey(KEY_TICKET_ID)) {
            throw new TalroVoSdkException("Cannot load Ticket info screen without \"ticket ID\" value.");
        }
        ticketId = bundle.getString(KEY_TICKET_ID);
        // Defaults to true when the bundle lacks the key, as on a first opening whose arguments
        // carry only the id.
        ticketInfoTabActive = bundle.getBoolean(KEY_TICKET_INFO_TAB_ACTIVE, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads, so coming back to the screen shows the ticket's current data rather
        // than the result of the first load.
        platformJobExecutor.execute(() -> getTicketJob.execute(ticketId), MAIN_THREAD, getTicketJobListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A result arriving while paused is dropped; onResume loads the ticket again.
        platformJobExecutor.unregisterListener(getTicketJobListener);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys as the arguments, so onCreate reads either bundle with the
        // same code.
        outState.putString(KEY_TICKET_ID, ticketId);
        outState.putBoolean(KEY_TICKET_INFO_TAB_ACTIVE, ticketInfoTabActive);
    }

    /**
     * The adapter is filled before the title and the regulations. A null regulations value becomes
     * an empty string, so the fragment always receives text.
     */
    private void onTicketLoadSuccess(final Ticket ticket) {
        ticketInfoListAdapter.refreshItems(fragment.getContext(), ticket);
        fragment.setTitleText(ticket.getProductName());
        final String regulations = ticket.getRegulations();
        fragment.setTicketRegulationsText(regulations == null ? "" : regulations);
    }

    TicketInfoListAdapter getTicketInfoListAdapter() {
        return ticketInfoListAdapter;
    }

    TicketInfoScreenConfiguration getScreenConfiguration() {
        return uiConfiguration.getTicketInfoScreenConfiguration();
    }

    UiConfigurationHelper getUiConfigurationHelper() {
        return uiConfigurationHelper;
    }

    boolean isTicketInfoTabActive() {
        return ticketInfoTabActive;
    }

    /**
     * Called by the fragment when the user switches tabs; the value is not applied to any view
     * here.
     */
    void setTicketInfoTabActive(final boolean ticketInfoTabActive) {
        this.ticketInfoTabActive = ticketInfoTabActive;
    }

    public static class Factory extends BaseFragmentPresenter.Factory<TicketInfoFragment, TicketInfoPresenter> {

        private final UiConfiguration uiConfiguration;
        private final AndroidJobExecutor platformJobExecutor;
        private final GetTicketJob getTicketJob;
        private final UiConfigurationHelper uiConfigurationHelper;
        private final TicketInfoListAdapter.Factory ticketInfoListAdapterFactory;

        /**
         * Holds the dependencies that every presenter shares; only the adapter factory yields a
         * new object for each presenter.
         */
        public Factory(final UiConfiguration uiConfiguration,
                       final AndroidJobExecutor platformJobExecutor,
                       final GetTicketJob getTicketJob,
                       final UiConfigurationHelper uiConfigurationHelper,
                       final TicketInfoListAdapter.Factory ticketInfoListAdapterFactory) {
            this.uiConfiguration = uiConfiguration;
            this.platformJobExecutor = platformJobExecutor;
            this.getTicketJob = getTicketJob;
            this.uiConfigurationHelper = uiConfigurationHelper;
            this.ticketInfoListAdapterFactory = ticketInfoListAdapterFactory;
        }

        @Override
        public TicketInfoPresenter create(final TicketInfoFragment fragment) {
            // Each screen gets its own adapter, as it holds the rows of one ticket.
            return new TicketInfoPresenter(fragment, uiConfiguration, platformJobExecutor,
                    getTicketJob, uiConfigurationHelper, ticketInfoListAdapterFactory.create());
        }
    }
}

/*
 * Holds the UI configuration and its helper and hands them to the disclaimer dialog, which reads
 * them in onViewCreated. It loads nothing and keeps no other state. The nested Factory holds the
 * same two objects and builds each fragment its own presenter from them.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket.disclaimer;

import com.belsavik.talrovo.sdk.ui.base.presenter.BaseDialogFragmentPresenter;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketScreenConfiguration;

/**
 * Gives the activation disclaimer its styling, which the ticket screen's configuration holds.
 */
public class TicketActivationDisclaimerPresenter
        extends BaseDialogFragmentPresenter<TicketActivationDisclaimerFragment> {

    private final UiConfiguration uiConfiguration;
    private final UiConfigurationHelper uiConfigurationHelper;

    /**
     * Private, so presenters are made only through Factory.create.
     */
    private TicketActivationDisclaimerPresenter(final TicketActivationDisclaimerFragment fragment,
                                                final UiConfiguration uiConfiguration,
                                                final UiConfigurationHelper uiConfigurationHelper) {
        super(fragment);
        this.uiConfiguration = uiConfiguration;
        this.uiConfigurationHelper = uiConfigurationHelper;
    }

    /**
     * Reads the ticket screen's configuration on each call instead of keeping a copy, so the
     * dialog gets whatever the configuration returns at the moment it styles its views.
     */
    TicketScreenConfiguration getScreenConfiguration() {
        return uiConfiguration.getTicketScreenConfiguration();
    }

    UiConfigurationHelper getUiConfigurationHelper() {
        return uiConfigurationHelper;
    }

    public static class Factory extends BaseDialogFragmentPresenter.Factory<
            TicketActivationDisclaimerFragment, TicketActivationDisclaimerPresenter> {

        private final UiConfiguration uiConfiguration;
        private final UiConfigurationHelper uiConfigurationHelper;

        public Factory(final UiConfiguration uiConfiguration,
                       final UiConfigurationHelper uiConfigurationHelper) {
            this.uiConfiguration = uiConfiguration;
            this.uiConfigurationHelper = uiConfigurationHelper;
        }

        /**
         * Every presenter shares the factory's configuration and helper; only the fragment
         * differs.
         */
        @Override
        public TicketActivationDisclaimerPresenter create(final TicketActivationDisclaimerFragment fragment) {
            return new TicketActivationDisclaimerPresenter(fragment, uiConfiguration, uiConfigurationHelper);
        }
    }
}

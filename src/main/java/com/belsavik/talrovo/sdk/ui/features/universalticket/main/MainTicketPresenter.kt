/*
 * Reads what the main part of a universal ticket shows from one TicketDisplayBundle, which the
 * Factory binds in create along with a shared predicate and clock. The product name and colours
 * are plain reads of the bundle. recentlyActivated and currentTime are worked out again on each
 * get, so the screen can read them on every tick and see them change without a new presenter.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.main

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayBundle
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState
import com.belsavik.talrovo.sdk.jobs.ticket.state.IsTicketRecentlyActivatedPredicate
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider
import com.belsavik.talrovo.sdk.ui.base.PresenterFactory
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The main part of a universal ticket: its product name, whether it was activated recently, and
 * the time now, which the screen keeps ticking so that a live ticket can be told from a picture
 * of one.
 */
class MainTicketPresenter private constructor(
    private val ticketDisplayBundle: TicketDisplayBundle,
    private val isTicketRecentlyActivatedPredicate: IsTicketRecentlyActivatedPredicate,
    private val currentTimeProvider: CurrentTimeProvider
) {

    internal val productName: String
        get() = ticketDisplayBundle.ticketDetails.productDisplayName

    internal val productNameBackgroundColour: Int
        get() = ticketDisplayBundle.ticketDisplayConfiguration.productNameBackgroundColour

    internal val recentActivationIndicatorBackgroundColour: Int
        get() = ticketDisplayBundle.ticketDisplayConfiguration.recentActivationIndicatorBackgroundColour

    /**
     * An active ticket whose latest activation started within the brand's indicator duration;
     * read again on each tick, as the time moves on.
     */
    internal val recentlyActivated: Boolean
        get() {
            // Any state but ACTIVE, such as an expired ticket, shows no recent activation
            // indicator, whatever its activation times say.
            if (ticketDisplayBundle.ticketState != TicketState.ACTIVE) {
                return false
            }
            val activationSummary = ticketDisplayBundle.ticketDetails.activationSummary
            // The summary's dates become epoch milliseconds, or null where unset, to build the
            // details the predicate takes; the last argument is left null.
            val activationDetails = ActivationDetails(
                activationSummary.activationsUsed,
                activationSummary.maxActivations,
                activationSummary.activationStart?.time,
                activationSummary.activationEnd?.time,
                activationSummary.firstActivated?.time,
                activationSummary.isEligibleForImplicitActivation,
                activationSummary.activationDisclaimer,
                activationSummary.activationDuration,
                null
            )
            // The brand gives the indicator's duration in seconds and the predicate takes
            // milliseconds, so 30 seconds is passed as 30000.
            return isTicketRecentlyActivatedPredicate.isTicketRecentlyActivated(
                activationDetails,
                TimeUnit.SECONDS.toMillis(
                    ticketDisplayBundle.ticketDisplayConfiguration.recentActivationIndicatorDurationInSeconds
                )
            )
        }

    /**
     * Formatted in the default locale and time zone from the provider's milliseconds, not from the
     * system clock directly.
     */
    internal val currentTime: String
        get() = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(Date(currentTimeProvider.provide()))

    class Factory(
        private val isTicketRecentlyActivatedPredicate: IsTicketRecentlyActivatedPredicate,
        private val currentTimeProvider: CurrentTimeProvider
    ) : PresenterFactory {

        // Each call makes a presenter for one bundle, while the predicate and clock are shared by
        // all of them.
        internal fun create(ticketDisplayBundle: TicketDisplayBundle) = MainTicketPresenter(
            ticketDisplayBundle,
            isTicketRecentlyActivatedPredicate,
            currentTimeProvider
        )
    }
}

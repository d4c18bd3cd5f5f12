/*
 * Hosts one ticket fragment at a time in a container and leaves the choice of ticket to its
 * presenter, which calls showTicket whenever the shown ticket changes. The ticket fragment calls
 * showTicketDisplayConfiguration once its ticket loads. The id last shown is saved, so a recreated
 * screen starts from the ticket the user navigated to, not the one in the intent.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk
import com.belsavik.talrovo.sdk.R
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayConfiguration
import com.belsavik.talrovo.sdk.ui.base.activities.BaseActivity
import com.belsavik.talrovo.sdk.ui.base.fragments.BaseFragment

/**
 * The universal ticket screen: the ticket it is opened for, with buttons to the wallet's other
 * active tickets when that one is active, and a button that closes it.
 */
class UniversalTicketActivity : BaseActivity() {

    private lateinit var presenter: UniversalTicketActivityPresenter

    /**
     * Null until the presenter first calls showTicket; only then is it saved.
     */
    private var currentTicketId: String? = null

    /**
     * Each getter looks the view up on every access and throws if the layout lacks it, so the
     * getters work only after setContentView.
     */
    private val previousButton: Button
        get() = findViewById<Button>(R.id.universal_ticket_previous_button)!!

    private val nextButton: Button
        get() = findViewById<Button>(R.id.universal_ticket_next_button)!!

    private val closeButton: Button
        get() = findViewById<Button>(R.id.universal_ticket_close_button)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_universal_ticket)

        // A saved id wins over the intent extra. For example, a screen opened for A, moved to B
        // and then rotated gets a new presenter that starts at B. On a first start the extra must
        // be present, or the !! throws.
        presenter = talrovoSDK.uiElements
            .getPresenterFactory(UniversalTicketActivityPresenter.Factory::class.java)
            .create(this, savedInstanceState?.getString(STATE_TICKET_ID) ?: intent.getStringExtra(EXTRA_TICKET_ID)!!)

        previousButton.setOnClickListener { presenter.showPreviousTicket() }
        nextButton.setOnClickListener { presenter.showNextTicket() }
        closeButton.setOnClickListener { finish() }

        // The presenter shows the first ticket at once and starts loading the wallet, so the
        // buttons are wired before this call.
        presenter.onCreate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentTicketId?.let { outState.putString(STATE_TICKET_ID, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the wallet load listener, so a result that arrives later does not reach this
        // finished screen.
        presenter.onDestroy()
    }

    /**
     * The ticket id also serves as the fragment tag. Moving from A to B replaces A's fragment with
     * a new one for B. Moving back to A builds a fresh fragment, since the replace removed A's.
     */
    internal fun showTicket(ticketId: String, hasPreviousTicket: Boolean, hasNextTicket: Boolean) {
        currentTicketId = ticketId
        // The fragment of a ticket already shown, also one restored with the screen, is kept.
        if (supportFragmentManager.findFragmentByTag(ticketId) == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.universal_ticket_container,
                    UniversalTicketFragment.newInstance(talrovoSDK, ticketId),
                    ticketId
                )
                .commit()
        }
        previousButton.visibility = if (hasPreviousTicket) View.VISIBLE else View.GONE
        nextButton.visibility = if (hasNextTicket) View.VISIBLE else View.GONE
    }

    /**
     * The brand's colours come with each ticket's display configuration; the shown ticket's
     * colour the whole screen.
     */
    internal fun showTicketDisplayConfiguration(configuration: TicketDisplayConfiguration) {
        findViewById<View>(R.id.universal_ticket_screen)!!.setBackgroundColor(configuration.fullScreenBackgroundColour)
        previousButton.setTextColor(configuration.navigationButtonsTintColour)
        nextButton.setTextColor(configuration.navigationButtonsTintColour)
        closeButton.setTextColor(configuration.dismissButtonTintColour)
    }

    companion object {
        const val EXTRA_TICKET_ID = "EXTRA_TICKET_ID"
        const val EXTRA_CONFIGURATION = "EXTRA_CONFIGURATION"
        private const val STATE_TICKET_ID = "STATE_TICKET_ID"

        fun startActivity(
            talroVoSdk: AndroidTalroVoSdk,
            context: Context,
            ticketId: String,
            configuration: UniversalTicketScreenConfiguration
        ) {
            val intent = Intent(context, UniversalTicketActivity::class.java)
                .putExtras(BaseFragment.createBundle(talroVoSdk))
                .putExtra(EXTRA_TICKET_ID, ticketId)
                .putExtra(EXTRA_CONFIGURATION, configuration)
            context.startActivity(intent)
        }
    }
}

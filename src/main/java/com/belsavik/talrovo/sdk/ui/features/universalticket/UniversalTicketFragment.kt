/*
 * Fragment that shows one ticket, identified by the id in its arguments. The view model outlives
 * recreation and holds the ticket result and the activation failure. The presenter loads and
 * activates the ticket, and the fragment observes both values. Each loaded ticket builds a main
 * ticket presenter and, when the ticket has one, a barcode presenter. refresh reads both on every
 * tick of the repeating task while the fragment is resumed and updates the child BarcodeFragment
 * that draws the barcode.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk
import com.belsavik.talrovo.sdk.R
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketDisplayConfiguration
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary
import com.belsavik.talrovo.sdk.ui.base.fragments.BaseFragment
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.BarcodeFormat
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.UniversalTicketAction
import com.belsavik.talrovo.sdk.ui.dpToPx
import com.belsavik.talrovo.sdk.ui.displayMetrics
import com.belsavik.talrovo.sdk.ui.features.barcode.BarcodeFragment
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.RepeatTaskExecutor
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.UniversalTicketButtonFrame
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.UniversalTicketViewModelAwareBundle.getTicketId
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.UniversalTicketViewModelAwareBundle.getUniversalTicketViewModel
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.UniversalTicketViewModelAwareBundle.putTicketId
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.convertToTicketSummary
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.setUniversalTicketBodyTextAppearance
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.setUniversalTicketMainTextAppearance
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.setUniversalTicketTitleTextAppearance
import com.belsavik.talrovo.sdk.ui.features.universalticket.details.trip.Trip
import com.belsavik.talrovo.sdk.ui.features.universalticket.details.trip.TripPresenter
import com.belsavik.talrovo.sdk.ui.features.universalticket.main.MainTicketPresenter
import com.belsavik.talrovo.sdk.ui.features.universalticket.main.barcode.UniversalTicketBarcodePresenter

/**
 * One ticket of the universal ticket screen: its product, the time, its barcode while it is
 * active, its trip, the button that activates a live ticket, and the app's actions for it.
 */
class UniversalTicketFragment : BaseFragment() {

    private lateinit var viewModel: UniversalTicketViewModel
    private lateinit var presenter: UniversalTicketPresenter
    /**
     * Null until the first successful load; refresh does nothing while it is null.
     */
    private var mainTicketPresenter: MainTicketPresenter? = null
    /**
     * Null when the loaded ticket has no barcode. In that case refresh stops after updating the
     * time and the recent activation marker.
     */
    private var barcodePresenter: UniversalTicketBarcodePresenter? = null

    /** The time, and a dynamic barcode, change while the ticket is shown. */
    private val refreshTaskExecutor = RepeatTaskExecutor(Runnable { refresh() }, 1000L)

    /**
     * Looked up on each access in the child fragment manager. It is null until the child
     * transaction started in onViewCreated has run.
     */
    private val barcodeFragment
        get() = childFragmentManager.findFragmentById(R.id.universal_ticket_barcode_container) as BarcodeFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is obtained from the arguments for this fragment. The presenter is built
        // on the same view model, so its results reach the observers set up in onViewCreated.
        viewModel = arguments.getUniversalTicketViewModel(this)
        presenter = talrovoSDK.uiElements
            .getPresenterFactory(UniversalTicketPresenter.Factory::class.java)
            .create(viewModel, arguments.getTicketId(), talrovoSDK.uiConfiguration.universalTicketActionsProvider)
        // A ticket kept by the view model through a recreation is not loaded again.
        if (viewModel.ticket.value == null) {
            presenter.loadTicket()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_universal_ticket, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager restores the barcode fragment after recreation, so a new one
        // is added only when none is there.
        if (barcodeFragment == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.universal_ticket_barcode_container, BarcodeFragment.newInstance(talrovoSDK))
                .commit()
        }
        view.part<TextView>(R.id.universal_ticket_product_name).setUniversalTicketMainTextAppearance()
        view.part<TextView>(R.id.universal_ticket_current_time).setUniversalTicketMainTextAppearance()
        view.part<TextView>(R.id.universal_ticket_trip_product).setUniversalTicketTitleTextAppearance()
        view.part<TextView>(R.id.universal_ticket_trip_route).setUniversalTicketBodyTextAppearance()
        view.part<TextView>(R.id.universal_ticket_trip_price).setUniversalTicketBodyTextAppearance()
        view.part<UniversalTicketButtonFrame>(R.id.universal_ticket_activate_button).apply {
            setButtonText(getString(R.string.com_belsavik_talrovo_sdk_universal_ticket_activate))
            // Activation goes through the presenter; a failure comes back through the view model's
            // activationFailed value.
            setOnClickListener { presenter.activateTicket() }
        }

        // The observers are tied to the view's lifecycle, so they stop when the view is destroyed,
        // even while the fragment lives on.
        viewModel.ticket.observe(viewLifecycleOwner) { showTicket(view, it) }
        viewModel.activationFailed.observe(viewLifecycleOwner) {
            view.part<View>(R.id.universal_ticket_activation_error).show(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The repeating refresh runs only while the fragment is resumed; onPause stops it.
        refreshTaskExecutor.startRunning()
    }

    override fun onPause() {
        super.onPause()
        refreshTaskExecutor.stopRunning()
    }

    private fun showTicket(view: View, result: JobResult<UniversalTicketViewModel.Ticket>) {
        // A failed load shows only the error view; the content and the error are never visible
        // together.
        view.part<View>(R.id.universal_ticket_load_error).show(result.hasFailed())
        view.part<View>(R.id.universal_ticket_content).show(!result.hasFailed())
        if (result.hasFailed()) {
            return
        }
        val ticket = result.success!!
        val ticketDisplayBundle = ticket.ticketDisplayBundle
        val configuration = ticketDisplayBundle.ticketDisplayConfiguration
        (activity as? UniversalTicketActivity)?.showTicketDisplayConfiguration(configuration)

        // A new main ticket presenter is made for each loaded result and kept for refresh.
        val mainTicketPresenter = talrovoSDK.uiElements
            .getPresenterFactory(MainTicketPresenter.Factory::class.java)
            .create(ticketDisplayBundle)
        this.mainTicketPresenter = mainTicketPresenter
        view.part<TextView>(R.id.universal_ticket_product_name).apply {
            text = mainTicketPresenter.productName
            setBackgroundColor(mainTicketPresenter.productNameBackgroundColour)
        }
        view.part<View>(R.id.universal_ticket_recently_activated)
            .setBackgroundColor(mainTicketPresenter.recentActivationIndicatorBackgroundColour)

        // Only an active ticket has a barcode.
        barcodePresenter = UniversalTicketBarcodePresenter.create(ticketDisplayBundle)
        view.part<View>(R.id.universal_ticket_barcode_container).show(barcodePresenter != null)

        // The trip texts come from the ticket's details and use the display configuration passed
        // in.
        showTrip(view, TripPresenter(Trip.create(ticketDisplayBundle.ticketDetails), resources, configuration))

        view.part<UniversalTicketButtonFrame>(R.id.universal_ticket_activate_button).apply {
            setBackgroundWithCornerRadius(
                configuration.activateTicketButtonBackgroundColour,
                configuration.activateTicketButtonCornerRadius
            )
            // Only a LIVE ticket offers activation; any other state hides the button.
            show(ticketDisplayBundle.ticketState == TicketState.LIVE)
        }
        showActions(
            view.part(R.id.universal_ticket_actions),
            ticket.actions,
            ticketDisplayBundle.ticketDetails.convertToTicketSummary(),
            configuration
        )
        // Refreshes at once, so the time and the barcode appear without waiting for the next tick.
        refresh()
    }

    private fun showTrip(view: View, tripPresenter: TripPresenter) {
        view.part<View>(R.id.universal_ticket_trip).contentDescription = tripPresenter.accessibilityText
        view.part<TextView>(R.id.universal_ticket_trip_product).text = tripPresenter.productDisplayName
        view.part<TextView>(R.id.universal_ticket_trip_route).apply {
            // Visibility follows hasOriginDestination, but the text is set either way.
            show(tripPresenter.hasOriginDestination())
            text = getString(
                R.string.com_belsavik_talrovo_sdk_universal_ticket_details_trip_route,
                tripPresenter.origin,
                tripPresenter.destination
            )
        }
        view.part<TextView>(R.id.universal_ticket_trip_price).apply {
            // showTicketPrice is compared with true, so a null value hides the price.
            show(tripPresenter.showTicketPrice == true)
            text = tripPresenter.formattedPrice
        }
    }

    /**
     * The important actions take the activate button's colour, the others the navigation
     * buttons'. A picked action gets the screen and the ticket; the app decides what follows.
     */
    private fun showActions(
        actionsLayout: LinearLayout,
        actions: List<UniversalTicketAction>,
        ticketSummary: TicketSummary,
        configuration: TicketDisplayConfiguration
    ) {
        // Clears the buttons left by any earlier result, so a reload does not add the actions
        // twice.
        actionsLayout.removeAllViews()
        for (action in actions) {
            val button = UniversalTicketButtonFrame(
                requireContext(),
                backgroundColour = if (action.isImportant) {
                    configuration.activateTicketButtonBackgroundColour
                } else {
                    configuration.navigationButtonsTintColour
                },
                text = action.title,
                cornerRadius = configuration.activateTicketButtonCornerRadius
            )
            // The app's icon id is 0 when it has no such drawable.
            button.setLeftDrawable(action.iconDrawableId.takeIf { it != 0 })
            button.setOnClickListener {
                action.onTicketActionClickListener.onTicketActionClick(requireActivity(), ticketSummary)
            }
            actionsLayout.addView(
                button,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = displayMetrics.dpToPx(8f).toInt() }
            )
        }
    }

    private fun refresh() {
        // Ticks can arrive before the view exists or before the first ticket loads; then nothing
        // is updated.
        val view = view ?: return
        val mainTicketPresenter = mainTicketPresenter ?: return
        view.part<TextView>(R.id.universal_ticket_current_time).text = mainTicketPresenter.currentTime
        view.part<View>(R.id.universal_ticket_recently_activated).show(mainTicketPresenter.recentlyActivated)

        val barcodePresenter = barcodePresenter ?: return
        // The barcode depends on whether the ticket is currently selected for validation. The
        // result pairs an optional barcode with an error code.
        val (barcode, errorCode) = barcodePresenter.getBarcode(
            barcodePresenter.selectedForValidationPredicate.isTicketSelectedForValidation()
        )
        // Only a symbology equal to the AZTEC name picks Aztec. Anything else, including no
        // barcode at all, falls back to QR.
        val format = if (barcode?.symbology == BarcodeFormat.AZTEC.name) BarcodeFormat.AZTEC else BarcodeFormat.QR
        // When the barcode fragment is missing, the update is skipped; the next tick tries again.
        barcodeFragment?.update(barcode?.payload, format, errorCode)
    }

    /**
     * Throws if the id is not in the view, so every id used here must exist in the layout.
     */
    private fun <T : View> View.part(id: Int): T = findViewById(id)!!

    /**
     * GONE, so hidden parts take no space.
     */
    private fun View.show(shown: Boolean) {
        visibility = if (shown) View.VISIBLE else View.GONE
    }

    internal companion object {
        /**
         * The ticket id goes into the same bundle as the SDK data and is read back with
         * getTicketId in onCreate.
         */
        internal fun newInstance(talroVoSdk: AndroidTalroVoSdk, ticketId: String) = UniversalTicketFragment().apply {
            arguments = createBundle(talroVoSdk).apply { putTicketId(ticketId) }
        }
    }
}

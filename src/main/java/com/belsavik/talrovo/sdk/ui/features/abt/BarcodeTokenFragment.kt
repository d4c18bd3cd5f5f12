/*
 * Shows an Aztec barcode in a child BarcodeFragment and keeps it current while the fragment is
 * visible. On a background thread it fetches an account barcode generator from the SDK, then wraps
 * it in a BarcodeTokenPresenter on the main thread. A RepeatTaskExecutor pulls a fresh payload
 * from that presenter between onResume and onPause. Four SDK event subscriptions, opened in
 * onViewCreated and cancelled in onDestroyView, trigger a new generator fetch.
 */
package com.belsavik.talrovo.sdk.ui.features.abt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk
import com.belsavik.talrovo.sdk.R
import com.belsavik.talrovo.sdk.exception.MissingSDKException
import com.belsavik.talrovo.sdk.platform.events.BarcodeTokenUpdatedEvent
import com.belsavik.talrovo.sdk.platform.events.BlockedEvent
import com.belsavik.talrovo.sdk.platform.events.LogoutEvent
import com.belsavik.talrovo.sdk.platform.events.SessionExpiredEvent
import com.belsavik.talrovo.sdk.platform.events.Subscription
import com.belsavik.talrovo.sdk.ui.base.fragments.BaseFragment
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.BarcodeFormat
import com.belsavik.talrovo.sdk.ui.features.barcode.BarcodeFragment
import com.belsavik.talrovo.sdk.ui.features.universalticket.components.RepeatTaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BarcodeTokenFragment : BaseFragment() {

    /**
     * Stays null until a fetch succeeds, and is reset to null after a failed fetch; updateBarcode
     * returns early while it is null.
     */
    private var presenter: BarcodeTokenPresenter? = null

    /**
     * Runs updateBarcode; the executor is started in onResume and stopped in onPause.
     */
    private val barcodeRepeatTaskExecutor = RepeatTaskExecutor(
        Runnable { updateBarcode() },
        2000L
    )

    /**
     * Assigned only when talrovoSDK is non-null in onViewCreated, so every cancel must sit behind
     * the same null check.
     */
    private lateinit var barcodeUpdateEventSubscription: Subscription
    private lateinit var logoutEventSubscription: Subscription
    private lateinit var blockedEventSubscription: Subscription
    private lateinit var sessionExpiredEventSubscription: Subscription

    companion object {
        @JvmStatic
        fun newInstance(talroVoSdk: AndroidTalroVoSdk): BarcodeTokenFragment {
            val result = BarcodeTokenFragment()
            result.arguments = createBundle(talroVoSdk)
            return result
        }
    }

    /**
     * A missing SDK is swallowed so the fragment can still be created; later methods then skip
     * their SDK work because talrovoSDK is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (exception: MissingSDKException) {
            // SDK is missing, can't do anything else here
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(
        R.layout.fragment_barcode_token,
        container,
        false
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        if (talrovoSDK != null) {
            // Adds the child only when the container is empty, so a child fragment restored after
            // the view is recreated is kept instead of replaced.
            if (barcodeFragment == null) {
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.barcodeFragmentContainer,
                        BarcodeFragment.newInstance(talrovoSDK)
                    )
                    .commit()
            }

            // Does an initial fetch; the subscriptions below fetch again whenever the token
            // changes or the session ends.
            updateBarcodeGenerator()

            // All four events lead to the same refetch; after a logout, block or expired session,
            // a failed fetch shows error code 3.
            barcodeUpdateEventSubscription = talrovoSDK
                .notificationService
                .subscribe(BarcodeTokenUpdatedEvent::class.java) {
                    updateBarcodeGenerator()
                }

            logoutEventSubscription = talrovoSDK
                .notificationService
                .subscribe(LogoutEvent::class.java) {
                    updateBarcodeGenerator()
                }

            blockedEventSubscription = talrovoSDK
                .notificationService
                .subscribe(BlockedEvent::class.java) {
                    updateBarcodeGenerator()
                }

            sessionExpiredEventSubscription = talrovoSDK
                .notificationService
                .subscribe(SessionExpiredEvent::class.java) {
                    updateBarcodeGenerator()
                }
        }
    }

    override fun onResume() {
        super.onResume()

        barcodeRepeatTaskExecutor.startRunning()
    }

    override fun onPause() {
        super.onPause()

        barcodeRepeatTaskExecutor.stopRunning()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Uses the same null check as onViewCreated; cancelling a lateinit field that was never
        // assigned would throw.
        if (talrovoSDK != null) {
            barcodeUpdateEventSubscription.cancel()
            logoutEventSubscription.cancel()
            blockedEventSubscription.cancel()
            sessionExpiredEventSubscription.cancel()
        }
    }

    /**
     * Looked up on each access rather than cached, so it stays correct when the child fragment is
     * recreated; it is null before the add transaction runs.
     */
    private val barcodeFragment
        get() = childFragmentManager.findFragmentById(R.id.barcodeFragmentContainer) as BarcodeFragment?

    private fun updateBarcode() {
        // Each read of payload generates a new pair; for example, a failed generation gives (null,
        // 1), so the child shows error code 1 with no payload.
        val (payload, errorCode) = presenter?.payload ?: return

        barcodeFragment?.update(payload, BarcodeFormat.AZTEC, errorCode)
    }

    private fun updateBarcodeGenerator() {
        // The generator is fetched on the IO dispatcher, and the result is applied on Main because
        // it touches the presenter and the views. The launch is tied to the fragment's
        // lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = talrovoSDK.accountBasedTicketingUseCases.accountBarcodeGenerator

            withContext(Dispatchers.Main) {
                if (result.hasFailed()) {
                    // Clearing the presenter makes timer ticks do nothing until a later fetch
                    // succeeds.
                    presenter = null
                    barcodeFragment?.update(null, BarcodeFormat.AZTEC, 3)
                } else {
                    val barcodeGenerator = result.response
                    presenter = BarcodeTokenPresenter(barcodeGenerator)
                    // Shows the first payload right away instead of waiting for the next timer
                    // tick.
                    updateBarcode()
                }
            }
        }
    }
}

package com.belsavik.talrovo.sdk.ui.features.universalticket.components

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.belsavik.talrovo.sdk.exception.MissingArgumentException
import com.belsavik.talrovo.sdk.ui.features.universalticket.UniversalTicketViewModel

/**
 * Static helper functions and constants surrounding a [Bundle] which is associated with a
 * UniversalTicketViewModel.
 */
internal object UniversalTicketViewModelAwareBundle {
    private const val TICKET_ID_KEY = "TICKET_ID_KEY"

    /**
     * Gets the UniversalTicketViewModel using the associated ticket ID from this [Bundle].
     */
    @Throws(MissingArgumentException::class)
    internal fun Bundle?.getUniversalTicketViewModel(owner: ViewModelStoreOwner): UniversalTicketViewModel {
        // The ticket ID is the ViewModel key, so fragments sharing an owner and ticket share one
        // UniversalTicketViewModel, and different tickets get separate instances.
        return ViewModelProvider(owner).get(
            this.getTicketId(),
            UniversalTicketViewModel::class.java
        )
    }

    /**
     * Get ticket ID from bundle
     */
    @Throws(MissingArgumentException::class)
    internal fun Bundle?.getTicketId(): String {
        // A null bundle and a missing ID both throw MissingArgumentException, so callers get one
        // failure type.
        if (this == null) {
            throw MissingArgumentException("Cannot load fragment with null bundle.")
        }
        return this.getString(TICKET_ID_KEY) ?: throw MissingArgumentException("Cannot load fragment without ticket id.")
    }

    /**
     * Store a ticket ID against the [Bundle].
     */
    internal fun Bundle.putTicketId(ticketId: String) {
        putString(TICKET_ID_KEY, ticketId)
    }

    /**
     * Create a new [Bundle] and store a ticket ID against it.
     */
    internal fun createBundle(ticketId: String): Bundle {
        // Pairs with getTicketId; a bundle built here always passes that check.
        return Bundle().apply { putTicketId(ticketId) }
    }
}

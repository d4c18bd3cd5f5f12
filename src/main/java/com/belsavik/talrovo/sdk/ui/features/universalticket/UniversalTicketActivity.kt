package com.belsavik.talrovo.sdk.ui.features.universalticket

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk
import com.belsavik.talrovo.sdk.ui.base.fragments.BaseFragment

/**
 * The universal ticket screen. So far only its start, which the plug-in calls; the screen itself
 * comes with the universal ticket's own parts.
 */
class UniversalTicketActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_TICKET_ID = "EXTRA_TICKET_ID"
        const val EXTRA_CONFIGURATION = "EXTRA_CONFIGURATION"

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

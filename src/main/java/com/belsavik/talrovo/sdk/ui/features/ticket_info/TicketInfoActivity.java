/*
 * Hosts the ticket detail fragment in a container activity and copies the product name that the
 * fragment reports into the activity title. Callers launch it through startActivity or getIntent,
 * which put the bundle from TicketInfoFragment.createBundle into the intent extras. The action bar
 * colours come from the ticket info screen configuration of the SDK.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.ui.base.activities.BaseContainerActivity;
import com.belsavik.talrovo.sdk.ui.features.ticket.OnTicketLoadListener;

public class TicketInfoActivity extends BaseContainerActivity implements OnTicketLoadListener {

    public static void startActivity(AndroidTalroVoSdk talrovoSDK, Context context,
            String ticketId) {
        context.startActivity(getIntent(talrovoSDK, context, ticketId));
    }

    public static Intent getIntent(AndroidTalroVoSdk talrovoSDK, Context context,
            String ticketId) {
        Bundle args = TicketInfoFragment.createBundle(talrovoSDK, ticketId);
        Intent intent = new Intent(context, TicketInfoActivity.class);
        intent.putExtras(args);

        return intent;
    }

    @Override
    protected Fragment getFragment(Bundle args) {
        // Registers this activity as the fragment's ticket-load listener, so the product name the
        // fragment passes to setTitleText reaches onTicketLoad and becomes the title.
        final TicketInfoFragment fragment = TicketInfoFragment.create(args);
        fragment.setTicketLoadListener(this);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back handling so the custom sub-navigation exit animation replaces the
        // default transition.
        overridePendingTransition(R.anim.animate_sub_navigation_static, R.anim.animate_sub_navigation_enter_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back arrow is hidden, and the close menu item that the fragment adds offers the way
        // out instead.
        hideActionBarBackButton();
    }

    @Override
    protected String getActionBarBackgroundColourHex() {
        return getTalrovoSDK().getUiConfiguration().getTicketInfoScreenConfiguration().getNavigationBarBackgroundColour();
    }

    @Override
    protected String getActionBarTintColourHex() {
        return getTalrovoSDK().getUiConfiguration().getTicketInfoScreenConfiguration().getNavigationBarTintColour();
    }

    @Override
    public void onTicketLoad(final String productName) {
        setTitle(productName);
    }
}

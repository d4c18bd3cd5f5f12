/*
 * Shows a single ticket full screen by hosting a TicketFragment, and titles the screen with the
 * ticket's product name once the fragment reports it has loaded. startActivity and getIntent pack
 * the SDK instance and ticket id, with ValidationMode.UNDEFINED, into intent extras. getFragment
 * builds the fragment from an arguments Bundle and registers this activity as its load listener.
 * Action bar colours come from the SDK's ticket screen configuration.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.ui.base.activities.BaseContainerActivity;

public class TicketActivity extends BaseContainerActivity implements OnTicketLoadListener {

    public static void startActivity(
            AndroidTalroVoSdk talrovoSDK,
            Context context,
            String ticketId) {
        // The Intent is built by getIntent, so launching here and launching a custom Intent from
        // getIntent give the same screen.
        context.startActivity(getIntent(talrovoSDK, context, ticketId));
    }

    public static Intent getIntent(
            AndroidTalroVoSdk talrovoSDK,
            Context context,
            String ticketId) {

        Bundle arguments = TicketFragment.createBundle(talrovoSDK, ticketId, ValidationMode.UNDEFINED, true);

        Intent intent = new Intent(context, TicketActivity.class);
        // All fragment arguments travel as intent extras, so they survive the hop from the caller
        // to the new activity.
        intent.putExtras(arguments);
        return intent;
    }

    @Override
    protected Fragment getFragment(Bundle arguments) {
        TicketFragment fragment = TicketFragment.create(arguments);
        // Without this registration onTicketLoad would never be called and the title would not
        // show the product name.
        fragment.setTicketLoadListener(this);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionBarBackButton();
    }

    @Override
    protected String getActionBarBackgroundColourHex() {
        // Returns a hex colour string taken as-is from the ticket screen configuration.
        return getTalrovoSDK().getUiConfiguration().getTicketScreenConfiguration().getNavigationBarBackgroundColour();
    }

    @Override
    protected String getActionBarTintColourHex() {
        return getTalrovoSDK().getUiConfiguration().getTicketScreenConfiguration().getNavigationBarTintColour();
    }

    @Override
    public void onTicketLoad(String productName) {
        // The title stays at its default until the fragment reports a load, then shows the product
        // name it passes.
        setTitle(productName);
    }
}

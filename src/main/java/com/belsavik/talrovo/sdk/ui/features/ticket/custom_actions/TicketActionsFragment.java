/*
 * Shows a dialog that lists the custom actions for one ticket and runs the one the user picks.
 * create puts the SDK identifier and the ticket id into the arguments. The base onCreate builds
 * the presenter from the factory class given to the constructor. onViewCreated then asks that
 * presenter for the ticket's actions and binds them to the list. A click maps the row back into
 * that same list and asks the presenter to perform the action. A toast is shown when the ticket
 * summary can't be built, and the dialog closes either way.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.jobs.ticket.get.TicketSummaryBuilderException;
import com.belsavik.talrovo.sdk.ui.base.fragments.BaseFragment;
import com.belsavik.talrovo.sdk.ui.base.fragments.BasePresentedDialogFragment;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;

import java.util.List;

/**
 * Lists the custom actions the app's TicketActionsProvider gives for a ticket; a click runs the
 * action's listener and closes the list.
 */
public class TicketActionsFragment extends BasePresentedDialogFragment<TicketActionsFragment, TicketActionsPresenter>
        implements TicketActionsListListener {

    static final String KEY_TICKET_ID = "KEY_TICKET_ID";

    /**
     * Kept from onViewCreated so that a clicked row's position indexes the same list the adapter
     * shows.
     */
    private List<TicketAction> ticketActions;

    public static TicketActionsFragment create(final AndroidTalroVoSdk talrovoSDK, final String ticketId) {
        final Bundle arguments = BaseFragment.createBundle(talrovoSDK);
        arguments.putString(KEY_TICKET_ID, ticketId);

        final TicketActionsFragment fragment = new TicketActionsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so everything
     * else must come from the arguments.
     */
    public TicketActionsFragment() {
        super(TicketActionsPresenter.Factory.class);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_actions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter was made by the base onCreate, which runs before the view is created.
        ticketActions = presenter.getActions(getTicketId());

        final RecyclerView list = view.findViewById(R.id.ticket_actions_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new TicketActionsListAdapter(ticketActions, this));
    }

    @Override
    public void onTicketActionListItemClicked(final int position) {
        try {
            // Position 0 is the first action the adapter was given.
            presenter.performActionForTicketId(ticketActions.get(position), getTicketId());
        } catch (TicketSummaryBuilderException exception) {
            Toast.makeText(getContext(), R.string.com_belsavik_talrovo_sdk_ticket_action_error, Toast.LENGTH_LONG).show();
        }
        dismiss();
    }

    private String getTicketId() {
        // requireArguments throws IllegalStateException when the fragment has no arguments, for
        // example when it was not made through create.
        return requireArguments().getString(KEY_TICKET_ID);
    }
}

/*
 * Shows the ticket actions as a RecyclerView list, one row per action with its title. Each row is
 * inflated from list_action_item, and every holder shares the single listener given to the
 * adapter. A tap reports only the row's adapter position, so the listener has to map that index
 * back into the same list the adapter was built with.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;

import java.util.List;

public class TicketActionsListAdapter extends RecyclerView.Adapter<TicketActionsListAdapter.ViewHolder> {

    /**
     * Each holder registers itself as the click listener of its whole row view in the constructor,
     * so a tap anywhere on the row counts.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View rootView;
        private final TicketActionsListListener ticketActionsListListener;

        ViewHolder(View v, TicketActionsListListener ticketActionsListListener) {
            super(v);
            rootView = v;
            v.setOnClickListener(this);
            this.ticketActionsListListener = ticketActionsListListener;
        }

        public Context getContext() {
            return rootView.getContext();
        }

        @Override
        public void onClick(View view) {
            final int adapterPosition = getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the holder is removed or pending a layout
            // after a data change, so such taps are dropped instead of sending an invalid index.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            ticketActionsListListener.onTicketActionListItemClicked(adapterPosition);
        }
    }

    private final List<TicketAction> ticketActions;
    private final TicketActionsListListener ticketActionsListListener;

    TicketActionsListAdapter(List<TicketAction> ticketActions,
            TicketActionsListListener ticketActionsListListener) {
        this.ticketActions = ticketActions;
        this.ticketActionsListListener = ticketActionsListListener;
    }

    @Override
    public TicketActionsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row keep its XML layout params while
        // RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_action_item, parent, false);

        return new TicketActionsListAdapter.ViewHolder(view, ticketActionsListListener);
    }

    @Override
    public void onBindViewHolder(TicketActionsListAdapter.ViewHolder holder, int position) {
        // The title view is looked up again on every bind rather than cached in the holder.
        final TextView titleTextView = holder.rootView.findViewById(R.id.action_button_textView);
        titleTextView.setText(ticketActions.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // The list reference is stored as given, so the count follows its current size.
        return ticketActions.size();
    }
}

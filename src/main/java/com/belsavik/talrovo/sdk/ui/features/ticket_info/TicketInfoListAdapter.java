/*
 * Turns one Ticket into an ordered list of header, value and sub-value rows and binds them into
 * list_item_ticket_info rows with configured fonts. refreshItems rebuilds the whole list from
 * scratch, and the ticket's state decides which date rows appear. Every row comes from one of two
 * builders that differ only in value font, price or info. Timestamp rows split one instant into a
 * medium date value and a medium time sub-value. The nested Factory holds the configuration, the
 * font helper and the price formatter, so callers can create adapters without reaching the private
 * constructor.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.helpers.PriceFormatter;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket_info.TicketInfoScreenConfiguration;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class TicketInfoListAdapter extends RecyclerView.Adapter<TicketInfoListAdapter.ViewHolder> {

    /*package*/ static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewHeader;
        private TextView textViewValue;
        private TextView textViewSubValue;

        /*package*/ ViewHolder(View itemView) {
            super(itemView);

            textViewHeader = itemView.findViewById(R.id.ticket_info_item_header);
            textViewValue = itemView.findViewById(R.id.ticket_info_item_value);
            textViewSubValue = itemView.findViewById(R.id.ticket_info_item_sub_value);
        }
    }

    public static class Factory {
        private final TicketInfoScreenConfiguration ticketInfoScreenConfiguration;
        private final UiConfigurationHelper uiConfigurationHelper;
        private final PriceFormatter priceFormatter;

        public Factory(
                TicketInfoScreenConfiguration uiConfiguration,
                UiConfigurationHelper uiConfigurationHelper,
                PriceFormatter priceFormatter) {

            ticketInfoScreenConfiguration = uiConfiguration;
            this.uiConfigurationHelper = uiConfigurationHelper;
            this.priceFormatter = priceFormatter;
        }

        public TicketInfoListAdapter create() {
            return new TicketInfoListAdapter(
                    priceFormatter,
                    ticketInfoScreenConfiguration,
                    uiConfigurationHelper);
        }
    }

    private final TicketInfoScreenConfiguration ticketInfoScreenConfiguration;
    private final UiConfigurationHelper uiConfigurationHelper;
    private final DateFormat dateFormat;
    private final DateFormat timeFormat;
    private final PriceFormatter priceFormatter;

    /**
     * Owned by the adapter and replaced only inside refreshItems.
     */
    private final List<TicketInfoListItem> items;

    private TicketInfoListAdapter(
            final PriceFormatter priceFormatter,
            final TicketInfoScreenConfiguration ticketInfoScreenConfiguration,
            final UiConfigurationHelper helper) {

        this.ticketInfoScreenConfiguration = ticketInfoScreenConfiguration;
        this.uiConfigurationHelper = helper;
        // Both formats use the default locale and time zone at the moment the adapter is built.
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        this.timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        this.priceFormatter = priceFormatter;
        this.items = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_ticket_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TicketInfoListItem item = getItem(position);
        // Fonts are applied on every bind because recycled holders move between rows with
        // different value fonts, such as the price row and the info rows.
        uiConfigurationHelper.applyFont(holder.textViewHeader, item.getHeaderFont());
        uiConfigurationHelper.applyFont(holder.textViewValue, item.getValueFont());
        uiConfigurationHelper.applyFont(holder.textViewSubValue, item.getSubValueFont());

        holder.textViewHeader.setText( item.getHeader());
        holder.textViewValue.setText( item.getValue());
        holder.textViewSubValue.setText( item.getSubValue() );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private TicketInfoListItem getItem(int position) {
        return items.get(position);
    }

    /*package*/ void refreshItems(Context context, Ticket ticket) {
        items.clear();

        items.add(getPriceItem(context, ticket));
        items.add(getTicketNumberItem(context, ticket));
        items.add(getFareTypeItem(context, ticket));

        // Row counts by state. An active ticket gets 6 rows: price, number, fare, activation
        // start, activation end and purchased. USED, EXPIRED and REFUNDED tickets get 5. Any other
        // inactive state gets 6, with valid-from and valid-to.
        if (ticket.getState().isActive()) {
            items.add(getActivationStartsItem(context, ticket));
            items.add(getActivationEndsItem(context, ticket));
        } else {
            if (ticket.getState().equals(TicketState.USED)) {
                items.add(getUsedItem(context, ticket));
            } else if (ticket.getState().equals(TicketState.EXPIRED)) {
                items.add(getExpiredItem(context, ticket));
            } else if (ticket.getState().equals(TicketState.REFUNDED)) {
                items.add(getRefundedItem(context, ticket));
            } else {
                items.add(getValidFromItem(context, ticket));
                items.add(getValidToItem(context, ticket));
            }
        }

        items.add(getPurchasedItem(context, ticket));

        // A full data-set notification makes the list redraw every row, since the number of rows
        // may have changed.
        notifyDataSetChanged();
    }

    private TicketInfoListItem getPriceItem(Context context, Ticket ticket) {
        // The price row is the only one that uses the price value font, and it has an empty
        // sub-value.
        return getPriceItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_price_header),
                priceFormatter.format(ticket.getPrice()),
                ""
        );
    }

    private TicketInfoListItem getTicketNumberItem(Context context, Ticket ticket) {
        return getNormalItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_ticket_number_header),
                ticket.getId(),
                ""
        );
    }

    private TicketInfoListItem getFareTypeItem(Context context, Ticket ticket) {
        return getNormalItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_fare_type_header),
                ticket.getFareType() + " " + ticket.getProductName(),
                ""
        );
    }

    private TicketInfoListItem getValidFromItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_valid_from_header),
                ticket.getValidityPeriod().getValidFromTimestamp());
    }

    private TicketInfoListItem getValidToItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_valid_to_header),
                ticket.getValidityPeriod().getValidToTimestamp());
    }

    private TicketInfoListItem getActivationStartsItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_activated_header),
                ticket.getActivationDetails().getActivationStartTimestamp());
    }

    private TicketInfoListItem getActivationEndsItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_activation_ends_header),
                ticket.getActivationDetails().getActivationEndTimestamp());
    }

    private TicketInfoListItem getPurchasedItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_purchased_header),
                ticket.getPurchasedTimestamp());
    }

    /**
     * The expired, refunded and used rows all read the finalization timestamp and differ only in
     * their header.
     */
    private TicketInfoListItem getExpiredItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_expired_header),
                ticket.getFinalizationTimestamp());
    }

    private TicketInfoListItem getRefundedItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_refunded_header),
                ticket.getFinalizationTimestamp());
    }

    private TicketInfoListItem getUsedItem(Context context, Ticket ticket) {
        return getDateTimeItem(
                context.getString(R.string.com_belsavik_talrovo_sdk_ticket_info_used_header),
                ticket.getFinalizationTimestamp());
    }

    /**
     * A null timestamp gives an empty value and sub-value, so the row shows only its header.
     */
    private TicketInfoListItem getDateTimeItem(String header, Long timestamp) {
        return getNormalItem(header,
                formatDate(dateFormat, timestamp),
                formatTime(timeFormat, timestamp));
    }

    /**
     * Identical to getNormalItem except that the value uses the price font.
     */
    private TicketInfoListItem getPriceItem(String header, String value, String subvalue) {
        return new TicketInfoListItem.Builder()
                .setHeader(header)
                .setHeaderFont(ticketInfoScreenConfiguration.getInfoHeaderFont())
                .setValue(value)
                .setValueFont(ticketInfoScreenConfiguration.getPriceValueFont())
                .setSubValue(subvalue)
                .setSubValueFont(ticketInfoScreenConfiguration.getInfoSubvalueFont())
                .build();
    }

    private TicketInfoListItem getNormalItem(String header, String value, String subvalue) {
        return new TicketInfoListItem.Builder()
                .setHeader(header)
                .setHeaderFont(ticketInfoScreenConfiguration.getInfoHeaderFont())
                .setValue(value)
                .setValueFont(ticketInfoScreenConfiguration.getInfoValueFont())
                .setSubValue(subvalue)
                .setSubValueFont(ticketInfoScreenConfiguration.getInfoSubvalueFont())
                .build();

    }

    private String formatDate(DateFormat dateFormat, Long timestamp) {
        // DateFormat.format accepts a Number as milliseconds since the epoch, so the boxed Long is
        // formatted directly.
        return timestamp != null ? dateFormat.format(timestamp) : "";
    }

    private String formatTime(DateFormat timeFormat, Long timestamp) {
        return timestamp != null ? timeFormat.format(timestamp) : "";
    }
}

/*
 * Describes one ticket action as an icon resource id, a title, an important flag and a click
 * listener, all fixed at construction and exposed through getters.
 */
package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

public class UniversalTicketAction {

    private final int iconDrawableId;
    private final String title;
    private final boolean important;
    private final OnTicketActionClickListener onTicketActionClickListener;

    /**
     * Shorthand that delegates to the full constructor with important set to false.
     */
    public UniversalTicketAction(final int iconDrawableId, final String title, final OnTicketActionClickListener onTicketActionClickListener) {
        this(iconDrawableId, title, false, onTicketActionClickListener);
    }

    public UniversalTicketAction(final int iconDrawableId, final String title, final boolean important, final OnTicketActionClickListener onTicketActionClickListener) {
        this.iconDrawableId = iconDrawableId;
        this.title = title;
        // isImportant returns this flag unchanged, and nothing in this class acts on it.
        this.important = important;
        this.onTicketActionClickListener = onTicketActionClickListener;
    }

    public int getIconDrawableId() {
        return iconDrawableId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isImportant() {
        return important;
    }

    public OnTicketActionClickListener getOnTicketActionClickListener() {
        return onTicketActionClickListener;
    }
}

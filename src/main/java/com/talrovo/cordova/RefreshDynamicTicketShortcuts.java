/*
 * Rebuilds the app's dynamic launcher shortcuts from the current ticket list. Up to two LIVE or
 * ACTIVE tickets, earliest expected finalisation first, each become a shortcut that opens a ticket
 * deep link under a brand-specific scheme. An empty list clears all dynamic shortcuts, and devices
 * below API 25 are left untouched.
 */
package com.talrovo.cordova;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.stream.Collectors;

public class RefreshDynamicTicketShortcuts {
    /**
     * setDynamicShortcuts replaces the previous set, so a ticket that no longer passes the filter
     * loses its shortcut. For example, A (LIVE, due day 3), B (EXPIRED), C (ACTIVE, due day 1) and
     * D (LIVE, day 5) yield shortcuts for C and then A.
     */
    public void refresh(Context context, List<TicketDetailsForShortcut> ticketDetailsForShortcutList, String brandId) {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip the whole
        // refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Get the app framework's shortcut manager, or return if we can't.
            ShortcutManager shortcutManager = ContextCompat.getSystemService(context, ShortcutManager.class);
            if (shortcutManager == null) {
                return;
            }

            // No tickets: remove all dynamic shortcuts.
            if (ticketDetailsForShortcutList.isEmpty()) {
                shortcutManager.removeAllDynamicShortcuts();
                return;
            }

            // Get icon identifier
            int iconIdentifier = context.getResources().getIdentifier(
                    "ic_shortcut_tickets", "drawable", context.getPackageName()
            );

            String intentUrl = "com.talrovo.v1." + brandId.toLowerCase();

            // Set new shortcuts
            shortcutManager.setDynamicShortcuts(ticketDetailsForShortcutList.stream()
                    .filter(t ->
                            t.getState().equals("LIVE") ||
                            t.getState().equals("ACTIVE")
                    )
                    .sorted((to1, to2) ->
                            to1.getExpectedFinalisationDate().compareTo(to2.getExpectedFinalisationDate())
                    )
                    .limit(2)
                    .map(ticketDetails ->
                            new ShortcutInfo.Builder(context, "ticket_" + ticketDetails.getTicketId())
                                    .setShortLabel(ticketDetails.getProductName())
                                    .setIcon(Icon.createWithResource(context, iconIdentifier))
                                    .setIntent(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(intentUrl + "://ticket?ticketId=" + ticketDetails.getTicketId())))
                                    .build()
                    )
                    .collect(Collectors.toList())

            );
        }
    }
}

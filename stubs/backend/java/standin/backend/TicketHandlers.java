/*
 * Stand-in for the brand's back end: the broker's ticket sync. Tickets are kept in the state's
 * "tickets" (id to the ticket as the broker sends it), each wallet in "wallets" (a device's app
 * id, or the account id of a session an account is logged in with, to its
 * "ticketIds", under "sent" each ticket as it last went to the device, under "recorded" the times
 * of the activations it has recorded for each ticket). A sync records the
 * activations the device sends on its tickets, then answers the wallet's tickets the device lacks
 * or holds in an older form, and the ids it holds that are not the wallet's.
 */
package standin.backend;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TicketHandlers {

    private TicketHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        backEnd.register(BackEnd.Service.BROKER, "POST", "/ticket/sync", request -> sync(backEnd.state(), request));
    }

    /** Puts a ticket, new or changed, into a wallet, as a purchase or the brand's systems would. */
    public static void putTicket(@Nonnull final BackEnd backEnd, @Nonnull final String walletId,
            @Nonnull final JSONObject ticket) throws JSONException {
        synchronized (backEnd) {
            final String id = ticket.getString("id");
            backEnd.state().getJSONObject("tickets").put(id, new JSONObject(ticket.toString()));
            final JSONArray ticketIds = wallet(backEnd.state(), walletId).getJSONArray("ticketIds");
            if (!contains(ticketIds, id)) {
                ticketIds.put(id);
            }
        }
    }

    /** Takes a ticket out of a wallet, as a refund to another account or an expiry would. */
    public static void removeTicket(@Nonnull final BackEnd backEnd, @Nonnull final String walletId,
            @Nonnull final String ticketId) throws JSONException {
        synchronized (backEnd) {
            final JSONArray ticketIds = wallet(backEnd.state(), walletId).getJSONArray("ticketIds");
            for (int i = 0; i < ticketIds.length(); i++) {
                if (ticketIds.getString(i).equals(ticketId)) {
                    ticketIds.remove(i);
                }
            }
        }
    }

    /** A ticket as the back end holds it now. */
    @Nonnull
    public static JSONObject ticket(@Nonnull final BackEnd backEnd, @Nonnull final String ticketId)
            throws JSONException {
        synchronized (backEnd) {
            return new JSONObject(backEnd.state().getJSONObject("tickets").getJSONObject(ticketId).toString());
        }
    }

    private static Reply sync(final JSONObject state, final Request request) throws JSONException {
        final String appId = DeviceHandlers.sessionAppId(state, request);
        if (appId == null) {
            return DeviceHandlers.sessionExpired();
        }
        final JSONObject wallet = wallet(state, AccountHandlers.walletId(state, request, appId));
        final JSONArray ticketIds = wallet.getJSONArray("ticketIds");
        final JSONObject tickets = state.getJSONObject("tickets");
        final JSONObject body = request.json().optJSONObject("body");
        final JSONArray syncData = body == null ? new JSONArray() : body.optJSONArray("ticketSyncData");

        final Set<String> held = new HashSet<>();
        final JSONArray deletedIds = new JSONArray();
        for (int i = 0; syncData != null && i < syncData.length(); i++) {
            final JSONObject data = syncData.getJSONObject(i);
            final String ticketId = data.getString("ticketId");
            held.add(ticketId);
            if (!contains(ticketIds, ticketId)) {
                deletedIds.put(ticketId);
                continue;
            }
            final JSONArray activations = data.optJSONArray("activations");
            for (int j = 0; activations != null && j < activations.length(); j++) {
                recordActivation(wallet, tickets.getJSONObject(ticketId), activations.getJSONObject(j).getLong("timestamp"));
            }
        }

        final JSONObject sent = wallet.getJSONObject("sent");
        final JSONArray ticketList = new JSONArray();
        for (int i = 0; i < ticketIds.length(); i++) {
            final String ticketId = ticketIds.getString(i);
            final JSONObject ticket = tickets.getJSONObject(ticketId);
            if (!held.contains(ticketId) || !ticket.toString().equals(sent.optString(ticketId))) {
                ticketList.put(ticket);
                sent.put(ticketId, ticket.toString());
            }
        }

        // The session the sync ran with goes back in the header, as the device keeps it with the sync.
        final String sessionToken = request.json().getJSONObject("header").getString("sessionToken");
        final JSONObject session = state.getJSONObject("sessions").getJSONObject(sessionToken);
        return Reply.brokerSuccess(new JSONObject().put("body", new JSONObject()
                .put("ticketList", ticketList).put("ticketToDeletedIds", deletedIds)),
                sessionToken, session.getLong("expiry"));
    }

    /**
     * Counts an activation once: one at a time already recorded (the device sends its records
     * until it hears the ticket back) changes nothing. An activation lasts its duration, within
     * the ticket's validity.
     */
    private static void recordActivation(final JSONObject wallet, final JSONObject ticket, final long timestamp)
            throws JSONException {
        final JSONObject recorded = wallet.getJSONObject("recorded");
        final String ticketId = ticket.getString("id");
        final JSONArray times = recorded.has(ticketId) ? recorded.getJSONArray(ticketId) : new JSONArray();
        for (int i = 0; i < times.length(); i++) {
            if (times.getLong(i) == timestamp) {
                return;
            }
        }
        recorded.put(ticketId, times.put(timestamp));
        final JSONObject details = ticket.getJSONObject("activationDetails");
        details.put("activations", details.optInt("activations") + 1);
        if (timestamp > details.optLong("activationStartTimestamp")) {
            final long validTo = ticket.getJSONObject("validityPeriod").getLong("validToTimestamp");
            details.put("activationStartTimestamp", timestamp);
            details.put("activationEndTimestamp", details.has("activationDuration")
                    ? Math.min(timestamp + details.getLong("activationDuration"), validTo) : validTo);
        }
        if (!details.has("firstActivationTimestamp") || timestamp < details.getLong("firstActivationTimestamp")) {
            details.put("firstActivationTimestamp", timestamp);
        }
    }

    private static JSONObject wallet(final JSONObject state, final String walletId) throws JSONException {
        final JSONObject wallets = state.getJSONObject("wallets");
        if (!wallets.has(walletId)) {
            wallets.put(walletId, new JSONObject().put("ticketIds", new JSONArray()).put("sent", new JSONObject())
                    .put("recorded", new JSONObject()));
        }
        return wallets.getJSONObject(walletId);
    }

    private static boolean contains(final JSONArray array, final String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the brand's back end: self service refunds (FOrc) and receipts (broker) of the
 * tickets a wallet holds (see TicketHandlers): the wallet of the account logged in on the calling
 * device, else the device's own. A refund preview prices a ticket group: its tickets
 * never activated and open to self service refund come back, the others are adjusted out. A refund
 * marks its tickets REFUNDED and takes them out of the wallet, so they leave the device at its
 * next sync; a purchase is refunded once. A receipt sent is kept in the state's "receipts".
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RefundHandlers {

    static final String TICKET_SERVICE_ERROR = "TicketServiceError";
    static final int CODE_TICKET_NOT_FOUND = 1001;

    private RefundHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        backEnd.register(BackEnd.Service.FORC, "GET", "/v1/refund/{brand}/([^/]+)/([^/]+)",
                request -> details(backEnd.state(), request));
        backEnd.register(BackEnd.Service.FORC, "POST", "/v1/refund/{brand}/([^/]+)/([^/]+)",
                request -> refund(backEnd.state(), request));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/ticket/receipt", request -> receipt(backEnd.state(), request));
    }

    private static Reply details(final JSONObject state, final Request request) throws JSONException {
        final JSONArray tickets = walletTickets(state, request);
        if (tickets == null) {
            return Reply.json(401, new JSONObject().put("error", "No valid payment token"));
        }
        final String groupId = request.match.group(1);
        final Set<String> purchaseIds = new HashSet<>();
        final JSONArray refundable = new JSONArray();
        final JSONArray nonRefundable = new JSONArray();
        final JSONArray adjustments = new JSONArray();
        long paid = 0;
        long refunded = 0;
        String currency = null;
        for (int i = 0; i < tickets.length(); i++) {
            final JSONObject ticket = tickets.getJSONObject(i);
            if (!groupId.equals(ticket.optString("groupId", ticket.getString("id")))) {
                continue;
            }
            purchaseIds.add(ticket.getString("purchaseId"));
            final JSONObject price = ticket.getJSONObject("price");
            currency = price.getString("currencyCode");
            paid += price.getLong("amount");
            if (isRefundable(ticket)) {
                refundable.put(ticket.getString("id"));
                refunded += price.getLong("amount");
            } else {
                nonRefundable.put(ticket.getString("id"));
                adjustments.put(new JSONObject().put("reason", "Ticket " + ticket.getString("id") + " is used")
                        .put("amount", price(currency, -price.getLong("amount"))));
            }
        }
        if (purchaseIds.isEmpty()) {
            return Reply.json(404, new JSONObject().put("error", "No tickets in group " + groupId));
        }
        if (purchaseIds.size() > 1) {
            return Reply.json(409, new JSONObject().put("error", "Group " + groupId + " spans purchases " + purchaseIds));
        }
        return Reply.json(200, new JSONObject()
                .put("purchaseId", purchaseIds.iterator().next())
                .put("purchasePrice", price(currency, paid))
                .put("refundAmount", price(currency, refunded))
                .put("refundAdjustments", adjustments)
                .put("refundableTicketIds", refundable)
                .put("nonRefundableTicketIds", nonRefundable));
    }

    private static Reply refund(final JSONObject state, final Request request) throws JSONException {
        final JSONArray tickets = walletTickets(state, request);
        if (tickets == null) {
            return Reply.json(401, new JSONObject().put("error", "No valid payment token"));
        }
        final String purchaseId = request.match.group(1);
        final JSONObject refunds = state.has("refunds") ? state.getJSONObject("refunds") : new JSONObject();
        state.put("refunds", refunds);
        if (refunds.has(purchaseId)) {
            return Reply.json(409, new JSONObject().put("error", "Purchase " + purchaseId + " is refunded already"));
        }
        final JSONArray ticketIds = request.json().getJSONArray("ticketIds");
        final JSONArray refundedTickets = new JSONArray();
        for (int i = 0; i < tickets.length(); i++) {
            final JSONObject ticket = tickets.getJSONObject(i);
            if (purchaseId.equals(ticket.getString("purchaseId")) && contains(ticketIds, ticket.getString("id"))
                    && isRefundable(ticket)) {
                refundedTickets.put(ticket.put("state", "REFUNDED"));
            }
        }
        if (refundedTickets.length() == 0) {
            return Reply.json(404, new JSONObject().put("error", "Nothing to refund in purchase " + purchaseId));
        }
        refunds.put(purchaseId, request.match.group(2));
        final JSONArray walletIds = state.getJSONObject("wallets").getJSONObject(walletId(state, caller(request)))
                .getJSONArray("ticketIds");
        for (int i = walletIds.length() - 1; i >= 0; i--) {
            if (contains(ticketIds, walletIds.getString(i))) {
                walletIds.remove(i);
            }
        }
        return Reply.json(200, new JSONObject().put("refundedTickets", refundedTickets));
    }

    private static Reply receipt(final JSONObject state, final Request request) throws JSONException {
        final String appId = DeviceHandlers.sessionAppId(state, request);
        if (appId == null) {
            return DeviceHandlers.sessionExpired();
        }
        final String ticketId = request.json().getString("ticketId");
        final JSONObject wallet = state.getJSONObject("wallets").optJSONObject(AccountHandlers.walletId(state, request, appId));
        if (wallet == null || !contains(wallet.getJSONArray("ticketIds"), ticketId)) {
            return Reply.brokerError(TICKET_SERVICE_ERROR, CODE_TICKET_NOT_FOUND, "No ticket " + ticketId + " in the wallet");
        }
        final JSONArray receipts = state.has("receipts") ? state.getJSONArray("receipts") : new JSONArray();
        state.put("receipts", receipts.put(ticketId));
        return Reply.brokerSuccess(new JSONObject());
    }

    /** Never activated, and open to self service refund. */
    private static boolean isRefundable(final JSONObject ticket) throws JSONException {
        final JSONObject details = ticket.optJSONObject("activationDetails");
        return "LIVE".equals(ticket.getString("state")) && ticket.optBoolean("selfServiceRefundEnabled")
                && (details == null || details.optInt("activations") == 0);
    }

    /** The tickets of the caller's wallet, or null when the request has no payment token. */
    @Nullable
    private static JSONArray walletTickets(final JSONObject state, final Request request) throws JSONException {
        final String appId = caller(request);
        if (appId == null) {
            return null;
        }
        final JSONArray tickets = new JSONArray();
        final JSONObject wallet = state.getJSONObject("wallets").optJSONObject(walletId(state, appId));
        for (int i = 0; wallet != null && i < wallet.getJSONArray("ticketIds").length(); i++) {
            tickets.put(state.getJSONObject("tickets").getJSONObject(wallet.getJSONArray("ticketIds").getString(i)));
        }
        return tickets;
    }

    /** The wallet of the account logged in on the device, else the device's own. */
    private static String walletId(final JSONObject state, final String appId) throws JSONException {
        final JSONObject sessions = state.getJSONObject("sessions");
        for (final String token : sessions.keySet()) {
            final JSONObject session = sessions.getJSONObject(token);
            if (appId.equals(session.getString("appId")) && session.has("accountId")
                    && session.getLong("expiry") >= System.currentTimeMillis()) {
                return session.getString("accountId");
            }
        }
        return appId;
    }

    /** The device the payment token (see TokenHandlers) was given to. */
    @Nullable
    private static String caller(final Request request) throws JSONException {
        final String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        final String[] parts = authorization.substring("Bearer ".length()).split("\\.");
        final JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        return claims.getLong("exp") * 1000 < System.currentTimeMillis() ? null : claims.getString("sub");
    }

    private static JSONObject price(final String currency, final long amount) throws JSONException {
        return new JSONObject().put("currencyCode", currency).put("amount", amount);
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

/*
 * Stand-in for the brand's back end: the broker's product lookup and fee calculation, and FOrc's
 * payment options, card, 3-D Secure and stored value purchases and saved cards. Products come from
 * the state's "products" (as the broker sends them, plus the stand-in's own "selectionKeys",
 * "stationIds" (none: any journey) and "ticket": each ticket's validity, activations, activation
 * duration and whether it may be refunded by its holder). A purchase's tickets are one group, which
 * RefundHandlers refunds. Card payments are a billing service's: they are declined unless a test's
 * own call (BackEnd.setPaymentsPaid) has set them paid. A paid purchase, or one from an account's
 * stored value ("storedValue": account id to balance, currency and ledger position), puts its
 * tickets in the buyer's wallet (see TicketHandlers) and is recorded in "orders"; a 3-D Secure
 * purchase waits there until its challenge is completed. Saved cards are kept in "cards" by the
 * account id (a guest's: the app id) they were saved for. FOrc's caller is the device its payment
 * gateway token names.
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseHandlers {

    /** The smallest part of a split payment. */
    static final int MIN_SPLIT_AMOUNT = 100;
    private static final String[] STAND_IN_KEYS = {"selectionKeys", "stationIds", "ticket"};

    private PurchaseHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        final JSONObject state = backEnd.state();
        backEnd.register(BackEnd.Service.BROKER, "POST", "/product/lookup", request -> lookup(state, request));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/fee/calculate", request -> fee(state, request));
        backEnd.register(BackEnd.Service.FORC, "GET", "/v1/paymentoptions/{brand}(-[^/]+)?/([^/]+)",
                request -> paymentOptions(state, request));
        backEnd.register(BackEnd.Service.FORC, "POST", "/v1/purchase/{brand}(-[^/]+)?",
                request -> cardPurchase(backEnd, request));
        backEnd.register(BackEnd.Service.FORC, "POST", "/v2/purchase/{brand}(-[^/]+)?",
                request -> threeDSPurchase(backEnd, request));
        backEnd.register(BackEnd.Service.FORC, "POST", "/v2/challenge/([^/]+)",
                request -> completeChallenge(backEnd, request));
        backEnd.register(BackEnd.Service.FORC, "POST", "/v1/purchase/storedvalue/{brand}(-[^/]+)?",
                request -> storedValuePurchase(backEnd, request));
        backEnd.register(BackEnd.Service.FORC, "GET", "/v1/cards/{brand}/([^/]+)", request -> savedCards(state, request));
        backEnd.register(BackEnd.Service.FORC, "DELETE", "/v1/cards/{brand}/([^/]+)/([^/]+)",
                request -> removeSavedCard(state, request));
    }

    /** All products, or those with one of the selection keys, or those sold between the two stations. */
    private static Reply lookup(final JSONObject state, final Request request) throws JSONException {
        if (DeviceHandlers.sessionAppId(state, request) == null) {
            return DeviceHandlers.sessionExpired();
        }
        final JSONObject body = request.json();
        final JSONArray keys = body.optJSONArray("selectionKeys");
        final JSONArray products = state.getJSONArray("products");
        final JSONArray found = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            final JSONObject product = products.getJSONObject(i);
            final boolean matches;
            if (keys != null && keys.length() > 0) {
                matches = containsAny(product.optJSONArray("selectionKeys"), keys);
            } else if (!body.isNull("originStationId")) {
                final JSONArray stations = product.optJSONArray("stationIds");
                matches = stations == null || contains(stations, body.getInt("originStationId"))
                        && contains(stations, body.getInt("destinationStationId"));
            } else {
                matches = true;
            }
            if (matches) {
                final JSONObject sent = new JSONObject(product.toString());
                for (final String key : STAND_IN_KEYS) {
                    sent.remove(key);
                }
                found.put(sent);
            }
        }
        return Reply.brokerSuccess(new JSONObject().put("products", found));
    }

    /** Each selected product's transaction fee, times its quantity. */
    private static Reply fee(final JSONObject state, final Request request) throws JSONException {
        if (DeviceHandlers.sessionAppId(state, request) == null) {
            return DeviceHandlers.sessionExpired();
        }
        final JSONArray lineItems = request.json().getJSONArray("lineItems");
        String currencyCode = null;
        int fee = 0;
        for (int i = 0; i < lineItems.length(); i++) {
            final JSONObject product = product(state, "productId", lineItems.getJSONObject(i).getInt("productId"));
            if (product == null) {
                return Reply.brokerError("ProductServiceError", 5001, "Unknown product");
            }
            currencyCode = product.getJSONObject("price").getString("currencyCode");
            final JSONObject productFee = product.optJSONObject("transactionFee");
            if (productFee != null) {
                fee += productFee.getInt("amount") * lineItems.getJSONObject(i).getInt("quantity");
            }
        }
        return Reply.brokerSuccess(new JSONObject().put("fee",
                new JSONObject().put("currencyCode", currencyCode).put("amount", fee)));
    }

    /** New cards always; the payer's saved cards, stored value and split payment when it has them. */
    private static Reply paymentOptions(final JSONObject state, final Request request) throws JSONException {
        final String payer = request.match.group(2);
        final String appId = gatewayAppId(request);
        if (appId == null || !payerOf(state, payer, appId)) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this payer"));
        }
        final JSONArray items = new JSONArray()
                .put(new JSONObject().put("type", "NEW_CARDS").put("ableToSave", true).put("supports3ds", true));
        final JSONArray cards = state.getJSONObject("cards").optJSONArray(payer);
        if (cards != null && cards.length() > 0) {
            items.put(new JSONObject().put("type", "SAVED_CARDS").put("supports3ds", true).put("cards", cards));
        }
        final JSONObject storedValue = state.getJSONObject("storedValue").optJSONObject(payer);
        if (storedValue != null) {
            items.put(new JSONObject().put("type", "SVA")
                    .put("storedValuePots", new JSONObject().put("primary", new JSONObject()
                            .put("amount", storedValue.getInt("balance"))
                            .put("currencyCode", storedValue.getString("currencyCode"))))
                    .put("ledgerPosition", String.valueOf(storedValue.getInt("ledgerPosition"))));
        }
        if (Integer.parseInt(request.query.get("amount")) >= 2 * MIN_SPLIT_AMOUNT) {
            items.put(new JSONObject().put("type", "SPLIT_PAYMENT").put("minSplitAmount", MIN_SPLIT_AMOUNT));
        }
        return Reply.json(200, new JSONObject().put("items", items));
    }

    private static Reply cardPurchase(final BackEnd backEnd, final Request request) throws JSONException {
        final JSONObject state = backEnd.state();
        final JSONObject body = request.json();
        final Buyer buyer = buyer(state, request, body.optJSONObject("userIdentity"));
        if (buyer == null) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this buyer"));
        }
        final String refusal = refusal(state, buyer, body.getJSONObject("amount").getInt("amount"),
                body.getJSONArray("payments"), body.getJSONObject("products"));
        if (refusal != null) {
            return Reply.json(200, new JSONObject().put("error", refusal));
        }
        if (!backEnd.paymentsPaid()) {
            return Reply.json(200, new JSONObject().put("error", "DECLINED"));
        }
        final JSONObject order = order(buyer, body.getJSONObject("products"), body.getJSONArray("payments"));
        deliver(backEnd, order);
        return Reply.json(200, new JSONObject());
    }

    /** Not paid until the challenge the answer carries is completed (see completeChallenge). */
    private static Reply threeDSPurchase(final BackEnd backEnd, final Request request) throws JSONException {
        final JSONObject state = backEnd.state();
        final JSONObject body = request.json();
        final JSONObject auth = body.getJSONObject("auth3DSRequest");
        final Buyer buyer = buyer(state, request, auth.optJSONObject("userIdentity"));
        if (buyer == null) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this buyer"));
        }
        final String refusal = refusal(state, buyer, auth.getJSONObject("amount").getInt("amount"),
                auth.getJSONArray("payments"), body.getJSONObject("products"));
        if (refusal != null) {
            return Reply.json(200, new JSONObject().put("error", refusal));
        }
        final JSONObject order = order(buyer, body.getJSONObject("products"), auth.getJSONArray("payments"))
                .put("status", "CHALLENGED");
        final String reference = UUID.randomUUID().toString();
        state.getJSONObject("orders").put(reference, order);
        final String challengeUrl = "https://" + request.header("Host") + "/edge/forc/v2/challenge/" + reference;
        return Reply.json(200, new JSONObject().put("outcome", "CHALLENGE").put("purchaseId", order.getString("id"))
                .put("transactions", new JSONArray().put(new JSONObject().put("merchantReference", reference)
                        .put("threeDSBrowserChallenge", new JSONObject().put("challengeURL", challengeUrl)))));
    }

    /** The page the user confirms the payment on posts here, once; the billing service then decides. */
    private static Reply completeChallenge(final BackEnd backEnd, final Request request) throws JSONException {
        final JSONObject order = backEnd.state().getJSONObject("orders").optJSONObject(request.match.group(1));
        if (order == null || !"CHALLENGED".equals(order.optString("status"))) {
            return Reply.json(404, new JSONObject().put("error", "No challenge to complete"));
        }
        if (!backEnd.paymentsPaid()) {
            order.put("status", "DECLINED");
            return Reply.json(200, new JSONObject().put("outcome", "DECLINED"));
        }
        deliver(backEnd, order);
        return Reply.json(200, new JSONObject().put("outcome", "PAID"));
    }

    /** Paid from the account's balance at the ledger position the buyer saw, if it covers the price. */
    private static Reply storedValuePurchase(final BackEnd backEnd, final Request request) throws JSONException {
        final JSONObject state = backEnd.state();
        final JSONObject body = request.json();
        final Buyer buyer = buyer(state, request, body.optJSONObject("userIdentity"));
        if (buyer == null || buyer.accountId == null || !buyer.accountId.equals(body.optString("svaId"))) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this stored value account"));
        }
        final JSONObject storedValue = state.getJSONObject("storedValue").optJSONObject(buyer.accountId);
        final int amount = body.getJSONObject("price").getInt("amount");
        final Integer total = total(state, body.getJSONObject("products"));
        final String error;
        if (storedValue == null) {
            error = "NO_STORED_VALUE";
        } else if (total == null || total != amount) {
            error = total == null ? "UNKNOWN_PRODUCT" : "AMOUNT_MISMATCH";
        } else if (!String.valueOf(storedValue.getInt("ledgerPosition")).equals(body.optString("ledgerPosition"))) {
            error = "STORED_VALUE_ALTERED";
        } else if (storedValue.getInt("balance") < amount) {
            error = "INSUFFICIENT_FUNDS";
        } else {
            error = null;
        }
        if (error != null) {
            return Reply.json(200, new JSONObject().put("error", error));
        }
        storedValue.put("balance", storedValue.getInt("balance") - amount)
                .put("ledgerPosition", storedValue.getInt("ledgerPosition") + 1);
        final JSONObject order = order(buyer, body.getJSONObject("products"), new JSONArray());
        deliver(backEnd, order);
        return Reply.json(200, new JSONObject().put("purchaseId", order.getString("id")));
    }

    private static Reply savedCards(final JSONObject state, final Request request) throws JSONException {
        final String payer = request.match.group(1);
        final String appId = gatewayAppId(request);
        if (appId == null || !payerOf(state, payer, appId)) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this payer"));
        }
        final JSONArray cards = state.getJSONObject("cards").optJSONArray(payer);
        return Reply.json(200, new JSONObject().put("items", new JSONArray().put(new JSONObject()
                .put("type", "SAVED_CARDS").put("supports3ds", true).put("cards", cards == null ? new JSONArray() : cards))));
    }

    private static Reply removeSavedCard(final JSONObject state, final Request request) throws JSONException {
        final String payer = request.match.group(1);
        final String appId = gatewayAppId(request);
        if (appId == null || !payerOf(state, payer, appId)) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this payer"));
        }
        final JSONArray cards = state.getJSONObject("cards").optJSONArray(payer);
        for (int i = 0; cards != null && i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("savedToken").equals(request.match.group(2))) {
                cards.remove(i);
                return Reply.json(200, new JSONObject());
            }
        }
        return Reply.json(404, new JSONObject().put("error", "No such saved card"));
    }

    /** Who buys: the device the token names, and the account its identity names, if logged in there. */
    private static final class Buyer {
        final String appId;
        @Nullable final String accountId;

        Buyer(final String appId, @Nullable final String accountId) {
            this.appId = appId;
            this.accountId = accountId;
        }

        /** The account's cards and wallet when an account buys, else the device's. */
        String payer() {
            return accountId == null ? appId : accountId;
        }
    }

    @Nullable
    private static Buyer buyer(final JSONObject state, final Request request, @Nullable final JSONObject identity)
            throws JSONException {
        final String appId = gatewayAppId(request);
        if (appId == null || identity == null || !appId.equals(identity.optString("appId"))) {
            return null;
        }
        final String accountId = identity.isNull("accountId") ? null : identity.getString("accountId");
        if (accountId != null && !AccountHandlers.loggedInOn(state, accountId, appId)) {
            return null;
        }
        return new Buyer(appId, accountId);
    }

    /**
     * Why the payments can't cover the products (null when they can): an unknown product or card, or
     * an amount other than the products' prices and fees, or payments not adding up to it.
     */
    @Nullable
    private static String refusal(final JSONObject state, final Buyer buyer, final int amount,
            final JSONArray payments, final JSONObject products) throws JSONException {
        final Integer total = total(state, products);
        if (total == null) {
            return "UNKNOWN_PRODUCT";
        }
        int paid = 0;
        for (int i = 0; i < payments.length(); i++) {
            final JSONObject payment = payments.getJSONObject(i);
            paid += payment.getInt("amount");
            final JSONObject savedCard = payment.optJSONObject("savedCard");
            if (savedCard != null && savedCard(state, buyer.payer(), savedCard.getString("token")) == null) {
                return "UNKNOWN_CARD";
            }
        }
        return total != amount || paid != amount ? "AMOUNT_MISMATCH" : null;
    }

    /** The products' prices and fees, times their quantities; null when one is unknown. */
    @Nullable
    private static Integer total(final JSONObject state, final JSONObject products) throws JSONException {
        final JSONArray items = products.getJSONArray("orderItems");
        int total = 0;
        for (int i = 0; i < items.length(); i++) {
            final JSONObject product = product(state, "externalProductReference", items.getJSONObject(i).getString("productRef"));
            if (product == null) {
                return null;
            }
            final JSONObject fee = product.optJSONObject("transactionFee");
            total += (product.getJSONObject("price").getInt("amount") + (fee == null ? 0 : fee.getInt("amount")))
                    * items.getJSONObject(i).getInt("quantity");
        }
        return total;
    }

    private static JSONObject order(final Buyer buyer, final JSONObject products, final JSONArray payments)
            throws JSONException {
        final JSONArray newCards = new JSONArray();
        for (int i = 0; i < payments.length(); i++) {
            final JSONObject newCard = payments.getJSONObject(i).optJSONObject("newCard");
            if (newCard != null && newCard.optBoolean("shouldSave")) {
                newCards.put(newCard);
            }
        }
        return new JSONObject().put("id", UUID.randomUUID().toString()).put("appId", buyer.appId)
                .put("accountId", buyer.accountId).put("products", products).put("cardsToSave", newCards);
    }

    /** A paid order: its tickets into the buyer's wallet, the cards asked to be saved saved. */
    private static void deliver(final BackEnd backEnd, final JSONObject order) throws JSONException {
        final JSONObject state = backEnd.state();
        final String accountId = order.optString("accountId", null);
        final String payer = accountId == null ? order.getString("appId") : accountId;
        final JSONObject products = order.getJSONObject("products");
        final long now = System.currentTimeMillis();
        final long validFrom = products.optLong("effectivePurchaseDateUtc", now);
        final JSONArray items = products.getJSONArray("orderItems");
        for (int i = 0; i < items.length(); i++) {
            final JSONObject product = product(state, "externalProductReference", items.getJSONObject(i).getString("productRef"));
            final JSONObject rules = product.getJSONObject("ticket");
            for (int n = 0; n < items.getJSONObject(i).getInt("quantity"); n++) {
                final String ticketId = UUID.randomUUID().toString();
                TicketHandlers.putTicket(backEnd, payer, new JSONObject()
                        .put("id", ticketId).put("state", "LIVE").put("accountId", accountId)
                        .put("purchaseId", order.getString("id")).put("groupId", order.getString("id"))
                        .put("selfServiceRefundEnabled", rules.optBoolean("selfServiceRefund"))
                        .put("fareType", product.opt("fareType")).put("productName", product.getString("name"))
                        .put("price", product.getJSONObject("price")).put("purchasedTimestamp", now)
                        .put("validityPeriod", new JSONObject().put("validFromTimestamp", validFrom)
                                .put("validToTimestamp", validFrom + rules.getLong("validity")))
                        .put("activationDetails", new JSONObject().put("activations", 0)
                                .put("maxActivations", rules.getInt("maxActivations"))
                                .put("activationDuration", rules.getLong("activationDuration")))
                        // the barcode the gates read: the ticket's id, shown with the device's time while active
                        .put("payloads", new JSONArray().put(new JSONObject().put("name", "main").put("primary", true)
                                .put("dynamic", true).put("symbology", "QR").put("encodingFormat", "BINARY")
                                .put("payload", Base64.getEncoder().encodeToString(ticketId.getBytes(StandardCharsets.UTF_8))))));
            }
        }
        final JSONArray cardsToSave = order.getJSONArray("cardsToSave");
        for (int i = 0; i < cardsToSave.length(); i++) {
            final String number = cardsToSave.getJSONObject(i).getString("cardNumber");
            final JSONObject cards = state.getJSONObject("cards");
            cards.put(payer, (cards.has(payer) ? cards.getJSONArray(payer) : new JSONArray()).put(new JSONObject()
                    .put("cardType", number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTERCARD" : "CARD")
                    .put("expiryDate", cardsToSave.getJSONObject(i).getString("expiryDate"))
                    .put("lastFour", number.substring(number.length() - 4))
                    .put("savedToken", UUID.randomUUID().toString())));
        }
        state.getJSONObject("orders").put(order.getString("id"), order.put("status", "PAID"));
    }

    /** The device a payment gateway (MPG) token names, or null when there is no unexpired one. */
    @Nullable
    private static String gatewayAppId(final Request request) throws JSONException {
        final String bearer = request.header("Authorization");
        if (bearer == null || !bearer.startsWith("Bearer ") || bearer.split("\\.").length < 2) {
            return null;
        }
        final JSONObject claims = new JSONObject(
                new String(Base64.getUrlDecoder().decode(bearer.split("\\.")[1]), StandardCharsets.UTF_8));
        if (!"MPG".equals(claims.optString("aud")) || claims.optLong("exp") * 1000 < System.currentTimeMillis()) {
            return null;
        }
        return claims.optString("sub", null);
    }

    /** A guest pays as its device; an account pays on a device it is logged in on. */
    private static boolean payerOf(final JSONObject state, final String payer, final String appId) throws JSONException {
        return payer.equals(appId) || AccountHandlers.loggedInOn(state, payer, appId);
    }

    @Nullable
    private static JSONObject product(final JSONObject state, final String key, final Object value) throws JSONException {
        final JSONArray products = state.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (value.equals(products.getJSONObject(i).opt(key))) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    @Nullable
    static JSONObject savedCard(final JSONObject state, final String payer, final String token) throws JSONException {
        final JSONArray cards = state.getJSONObject("cards").optJSONArray(payer);
        for (int i = 0; cards != null && i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("savedToken").equals(token)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(final JSONArray array, final int value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsAny(@Nullable final JSONArray array, final JSONArray values) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            for (int j = 0; j < values.length(); j++) {
                if (array.getString(i).equals(values.getString(j))) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Stand-in for the brand's back end: stored value. Each account's balance, currency and ledger
 * position is in the state's "storedValue" (account id to them); "topUp" holds the amounts a top-up
 * may be and the cash options (InComm) a shop takes. ETA answers an account's balance; FOrc its
 * top-up options and card top-ups, which the billing service declines unless a test's own call
 * (BackEnd.setPaymentsPaid) has set payments paid; a top-up paid is credited and shows in the
 * account's history. InComm issues a barcode for an account with stored value and keeps it in
 * "inCommBarcodes" (payload to account, request reference and expiry). ETA and FOrc callers are
 * the device their token names, logged in to the account.
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StoredValueHandlers {

    private static final String INCOMM_PATH = "/incomm/v1/barcode";
    private static final long BARCODE_LIFETIME = TimeUnit.DAYS.toMillis(7);

    private StoredValueHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        final JSONObject state = backEnd.state();
        backEnd.register(BackEnd.Service.ETA, "GET", "/account/([^/]+)/storedvalue",
                request -> storedValueInfo(state, request));
        backEnd.register(BackEnd.Service.FORC, "GET", "/v1/topup/options/{brand}/([^/]+)",
                request -> topUpOptions(state, request));
        backEnd.register(BackEnd.Service.FORC, "POST", "/v1/topup/{brand}", request -> topUp(backEnd, request));
        backEnd.register(BackEnd.Service.OTHER, "POST", INCOMM_PATH, request -> inCommBarcode(state, request));
    }

    private static Reply storedValueInfo(final JSONObject state, final Request request) throws JSONException {
        final String accountId = request.match.group(1);
        if (!authorised(state, request, "ETA", accountId)) {
            return Reply.json(401, new JSONObject().put("errorCode", "UNAUTHORISED"));
        }
        final JSONObject storedValue = state.getJSONObject("storedValue").optJSONObject(accountId);
        if (storedValue == null) {
            return Reply.json(404, new JSONObject().put("errorCode", "NO_STORED_VALUE"));
        }
        return Reply.json(200, new JSONObject().put("balance", balance(storedValue))
                .put("healthStatus", storedValue.getLong("balance") < 0 ? "IN_DEBT" : "HEALTHY"));
    }

    /** New and saved cards, the stored value with the top-up limits, and cash at a shop through InComm. */
    private static Reply topUpOptions(final JSONObject state, final Request request) throws JSONException {
        final String accountId = request.match.group(1);
        if (!authorised(state, request, "MPG", accountId)) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this account"));
        }
        final JSONObject storedValue = state.getJSONObject("storedValue").optJSONObject(accountId);
        if (storedValue == null) {
            return Reply.json(404, new JSONObject().put("error", "NO_STORED_VALUE"));
        }
        final JSONObject topUp = state.getJSONObject("topUp");
        final JSONArray items = new JSONArray()
                .put(new JSONObject().put("type", "NEW_CARDS").put("ableToSave", true).put("supports3ds", true));
        final JSONArray cards = state.getJSONObject("cards").optJSONArray(accountId);
        if (cards != null && cards.length() > 0) {
            items.put(new JSONObject().put("type", "SAVED_CARDS").put("supports3ds", true).put("cards", cards));
        }
        items.put(new JSONObject().put("type", "SVA")
                .put("storedValuePots", new JSONObject().put("primary", balance(storedValue)))
                .put("ledgerPosition", String.valueOf(storedValue.getInt("ledgerPosition")))
                .put("items", new JSONArray().put(new JSONObject().put("type", "TOP_UP")
                        .put("lowerLimit", topUp.getLong("lowerLimit")).put("upperLimit", topUp.getLong("upperLimit")))));
        final JSONArray cash = new JSONArray(topUp.getJSONArray("cash").toString());
        for (int i = 0; i < cash.length(); i++) {
            cash.getJSONObject(i).put("url", "https://" + request.header("Host") + INCOMM_PATH);
        }
        items.put(new JSONObject().put("type", "CASH").put("items", cash));
        return Reply.json(200, new JSONObject().put("items", items));
    }

    /** Paid by card, within the limits, against the ledger position the account was shown. */
    private static Reply topUp(final BackEnd backEnd, final Request request) throws JSONException {
        final JSONObject state = backEnd.state();
        final JSONObject body = request.json();
        final String accountId = body.getString("accountId");
        final JSONObject identity = body.getJSONObject("userIdentity");
        if (!accountId.equals(identity.optString("accountId"))
                || !identity.optString("appId").equals(tokenAppId(request, "MPG"))
                || !authorised(state, request, "MPG", accountId)) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this account"));
        }
        final JSONObject storedValue = state.getJSONObject("storedValue").optJSONObject(accountId);
        final JSONObject topUp = state.getJSONObject("topUp");
        final JSONObject amount = body.getJSONObject("amount");
        final long value = amount.getLong("amount");
        long paid = 0;
        boolean unknownCard = false;
        final JSONArray payments = body.getJSONArray("payments");
        for (int i = 0; i < payments.length(); i++) {
            paid += payments.getJSONObject(i).getLong("amount");
            final JSONObject savedCard = payments.getJSONObject(i).optJSONObject("savedCard");
            unknownCard |= savedCard != null
                    && PurchaseHandlers.savedCard(state, accountId, savedCard.getString("token")) == null;
        }
        final String error;
        if (storedValue == null) {
            error = "NO_STORED_VALUE";
        } else if (paid != value || !storedValue.getString("currencyCode").equals(amount.getString("currencyCode"))) {
            error = "AMOUNT_MISMATCH";
        } else if (value < topUp.getLong("lowerLimit") || value > topUp.getLong("upperLimit")) {
            error = "AMOUNT_OUT_OF_RANGE";
        } else if (!String.valueOf(storedValue.getInt("ledgerPosition")).equals(body.optString("ledgerPosition"))) {
            error = "STORED_VALUE_ALTERED";
        } else if (unknownCard) {
            error = "UNKNOWN_CARD";
        } else {
            error = backEnd.paymentsPaid() ? null : "DECLINED";
        }
        if (error != null) {
            return Reply.json(200, new JSONObject().put("error", error));
        }
        storedValue.put("balance", storedValue.getLong("balance") + value)
                .put("ledgerPosition", storedValue.getInt("ledgerPosition") + 1);
        final String id = UUID.randomUUID().toString();
        final long now = System.currentTimeMillis();
        state.getJSONObject("orders").put(id, new JSONObject().put("id", id).put("type", "TOPUP")
                .put("accountId", accountId).put("amount", amount).put("status", "PAID")
                .put("receiptEmail", request.query.get("emailAddress")));
        state.getJSONObject("accounts").getJSONObject(accountId).getJSONArray("history").put(new JSONObject()
                .put("type", "sva.top_ups").put("doc", new JSONObject().put("serverTimestamp", now)
                        .put("amount", value).put("currency", amount.getString("currencyCode"))));
        return Reply.json(200, new JSONObject().put("outcome", "SUCCESS").put("purchaseId", id)
                .put("balance", storedValue.getLong("balance")).put("currencyCode", storedValue.getString("currencyCode"))
                .put("paymentReferences", new JSONArray().put(new JSONObject()
                        .put("merchantReference", body.getString("requestReference")))));
    }

    /** A barcode for one of the brand's cash options, naming an account with stored value. */
    private static Reply inCommBarcode(final JSONObject state, final Request request) throws JSONException {
        final JSONObject body = request.json();
        final String accountId = body.optString("accountId");
        if (!state.getString("brandId").equals(body.optString("brandId"))
                || !state.getJSONObject("storedValue").has(accountId)) {
            return Reply.json(404, new JSONObject().put("error", "No stored value account"));
        }
        final JSONArray cash = state.getJSONObject("topUp").getJSONArray("cash");
        String upc = null;
        for (int i = 0; i < cash.length(); i++) {
            if (cash.getJSONObject(i).getString("billerId").equals(body.optString("billerId"))
                    && cash.getJSONObject(i).getString("upc").equals(body.optString("upc"))) {
                upc = body.getString("upc");
            }
        }
        if (upc == null) {
            return Reply.json(400, new JSONObject().put("error", "Unknown biller"));
        }
        final JSONObject barcodes = state.getJSONObject("inCommBarcodes");
        final String payload = String.format("%s%010d", upc, barcodes.length() + 1);
        final long expirationDate = System.currentTimeMillis() + BARCODE_LIFETIME;
        barcodes.put(payload, new JSONObject().put("accountId", accountId)
                .put("requestReference", body.getString("requestReference")).put("expirationDate", expirationDate));
        return Reply.json(200, new JSONObject().put("payload", payload).put("expirationDate", expirationDate));
    }

    private static JSONObject balance(final JSONObject storedValue) throws JSONException {
        return new JSONObject().put("amount", storedValue.getLong("balance"))
                .put("currencyCode", storedValue.getString("currencyCode"));
    }

    /** The token's device is logged in to the account. */
    private static boolean authorised(final JSONObject state, final Request request, final String audience,
            final String accountId) throws JSONException {
        final String appId = tokenAppId(request, audience);
        return appId != null && AccountHandlers.loggedInOn(state, accountId, appId);
    }

    /** The device an unexpired token for the audience (ETA, MPG) names, or null. */
    @Nullable
    private static String tokenAppId(final Request request, final String audience) {
        final String bearer = request.header("Authorization");
        final String[] parts = bearer == null || !bearer.startsWith("Bearer ") ? new String[0] : bearer.substring(7).split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            final JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return audience.equals(claims.optString("aud")) && claims.optLong("exp") * 1000 >= System.currentTimeMillis()
                    ? claims.optString("sub", null) : null;
        } catch (final IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}

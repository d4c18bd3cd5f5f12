/*
 * Stand-in for the brand's back end: the ETA service's account-based ticketing. Each account's
 * travel tokens are kept in the state's "accountTokens" (account id to its "tokens" and
 * "primaryTapAndRideTokenId"): a barcode token issued on enrolment, and smart cards associated by
 * their inventory control number (a card number passing the Luhn check). Requests carry the
 * broker's ETA token of a device logged in to the account.
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AbtHandlers {

    private static final String BARCODE = "BARCODE";
    private static final String SMARTCARD = "SMARTCARD";
    private static final String ELIGIBLE = "ELIGIBLE";

    private AbtHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        final JSONObject state = backEnd.state();
        backEnd.register(BackEnd.Service.ETA, "POST", "/account/([^/]+)/barcode",
                request -> authorised(state, request) ? enrolBarcode(account(state, request)) : unauthorised());
        backEnd.register(BackEnd.Service.ETA, "GET", "/account/([^/]+)/barcode",
                request -> authorised(state, request) ? barcode(account(state, request), request) : unauthorised());
        backEnd.register(BackEnd.Service.ETA, "GET", "/account/([^/]+)/tokens",
                request -> authorised(state, request) ? Reply.json(200, tokenList(account(state, request))) : unauthorised());
        backEnd.register(BackEnd.Service.ETA, "POST", "/account/([^/]+)/smartcard",
                request -> authorised(state, request) ? associateSmartCard(state, account(state, request), request) : unauthorised());
    }

    private static Reply enrolBarcode(final JSONObject account) throws JSONException {
        if (token(account, BARCODE) != null) {
            return conflict("BARCODE_ALREADY_ENROLLED");
        }
        final String tokenId = UUID.randomUUID().toString();
        // The payload a gate reads from the barcode names the token.
        final JSONObject barcode = new JSONObject().put("tokenId", tokenId).put("travelEligibility", ELIGIBLE)
                .put("mediaType", BARCODE).put("linkedToStoredValue", true).put("issueVersion", 1)
                .put("payloadData", Base64.getEncoder().encodeToString(tokenId.getBytes(StandardCharsets.UTF_8)));
        account.getJSONArray("tokens").put(barcode);
        return Reply.json(200, barcodeJson(barcode));
    }

    /** 204 when the account has no barcode token, 304 when the caller holds its issue version. */
    private static Reply barcode(final JSONObject account, final Request request) throws JSONException {
        final JSONObject barcode = token(account, BARCODE);
        if (barcode == null) {
            return Reply.bytes(204, new byte[0], "application/json");
        }
        if (String.valueOf(barcode.getLong("issueVersion")).equals(request.query.get("issueVersion"))) {
            return Reply.bytes(304, new byte[0], "application/json");
        }
        return Reply.json(200, barcodeJson(barcode));
    }

    private static Reply associateSmartCard(final JSONObject state, final JSONObject account, final Request request)
            throws JSONException {
        final String icn = request.json().optString("inventoryControlNumber");
        if (!luhn(icn)) {
            return conflict("NO_TOKEN_FOR_ICN");
        }
        final JSONObject accounts = state.getJSONObject("accountTokens");
        for (final Iterator<String> ids = accounts.keys(); ids.hasNext(); ) {
            final JSONArray tokens = accounts.getJSONObject(ids.next()).getJSONArray("tokens");
            for (int i = 0; i < tokens.length(); i++) {
                if (icn.equals(tokens.getJSONObject(i).optString("inventoryControlNumber"))) {
                    return conflict("SMARTCARD_ALREADY_ASSOCIATED");
                }
            }
        }
        final String tokenId = UUID.randomUUID().toString();
        account.getJSONArray("tokens").put(new JSONObject().put("tokenId", tokenId).put("travelEligibility", ELIGIBLE)
                .put("mediaType", SMARTCARD).put("inventoryControlNumber", icn).put("linkedToStoredValue", false));
        // The first card the account taps with is its primary one.
        if (!account.has("primaryTapAndRideTokenId")) {
            account.put("primaryTapAndRideTokenId", tokenId);
        }
        return Reply.json(200, tokenList(account));
    }

    private static JSONObject tokenList(final JSONObject account) throws JSONException {
        final JSONArray tokens = new JSONArray();
        final JSONArray stored = account.getJSONArray("tokens");
        JSONObject primary = null;
        for (int i = 0; i < stored.length(); i++) {
            final JSONObject token = accountTokenJson(stored.getJSONObject(i));
            tokens.put(token);
            if (token.getString("tokenId").equals(account.optString("primaryTapAndRideTokenId"))) {
                primary = token;
            }
        }
        return new JSONObject().put("tokens", tokens).putOpt("primaryTapAndRideToken", primary);
    }

    private static JSONObject accountTokenJson(final JSONObject token) throws JSONException {
        return new JSONObject().put("tokenId", token.get("tokenId")).put("travelEligibility", token.get("travelEligibility"))
                .put("mediaType", token.get("mediaType")).put("linkedToStoredValue", token.get("linkedToStoredValue"))
                .putOpt("inventoryControlNumber", token.opt("inventoryControlNumber"));
    }

    private static JSONObject barcodeJson(final JSONObject token) throws JSONException {
        return new JSONObject().put("tokenId", token.get("tokenId")).put("issueVersion", token.get("issueVersion"))
                .put("travelEligibility", token.get("travelEligibility")).put("payloadData", token.get("payloadData"));
    }

    @Nullable
    private static JSONObject token(final JSONObject account, final String mediaType) throws JSONException {
        final JSONArray tokens = account.getJSONArray("tokens");
        for (int i = 0; i < tokens.length(); i++) {
            if (mediaType.equals(tokens.getJSONObject(i).getString("mediaType"))) {
                return tokens.getJSONObject(i);
            }
        }
        return null;
    }

    /** The account the URL names, with no tokens until it has some. */
    private static JSONObject account(final JSONObject state, final Request request) throws JSONException {
        final JSONObject accounts = state.getJSONObject("accountTokens");
        final String accountId = request.match.group(1);
        if (!accounts.has(accountId)) {
            accounts.put(accountId, new JSONObject().put("tokens", new JSONArray()));
        }
        return accounts.getJSONObject(accountId);
    }

    /**
     * The request carries an unexpired ETA token (see TokenHandlers) of a device that has a session
     * logged in to the account the URL names (see AccountHandlers).
     */
    private static boolean authorised(final JSONObject state, final Request request) throws JSONException {
        final String authorization = request.header("Authorization");
        final String[] parts = authorization == null || !authorization.startsWith("Bearer ")
                ? new String[0] : authorization.substring(7).split("\\.");
        if (parts.length < 2) {
            return false;
        }
        final JSONObject claims;
        try {
            claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (final IllegalArgumentException | JSONException e) {
            return false;
        }
        if (!"ETA".equals(claims.optString("aud")) || claims.optLong("exp") < System.currentTimeMillis() / 1000) {
            return false;
        }
        final JSONObject sessions = state.getJSONObject("sessions");
        for (final Iterator<String> tokens = sessions.keys(); tokens.hasNext(); ) {
            final JSONObject session = sessions.getJSONObject(tokens.next());
            if (session.getString("appId").equals(claims.optString("sub")) && session.getLong("expiry") >= System.currentTimeMillis()
                    && request.match.group(1).equals(session.optString("accountId"))) {
                return true;
            }
        }
        return false;
    }

    private static Reply unauthorised() throws JSONException {
        return Reply.json(401, new JSONObject().put("errorCode", "UNAUTHORISED"));
    }

    private static Reply conflict(final String errorCode) throws JSONException {
        return Reply.json(409, new JSONObject().put("errorCode", errorCode));
    }

    private static boolean luhn(final String number) {
        if (!number.matches("[0-9]+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}

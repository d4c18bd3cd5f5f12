/*
 * Stand-in for the brand's back end: sign-in (a plain one) and the accounts' entitlements and
 * history. Accounts are kept in the state's "accounts" (account id to username, password, email
 * address, the device they are assigned to, the device changes left, entitlements and history),
 * from the data file and from account creation. A login or account creation opens a session (see
 * DeviceHandlers) that also names the account. An account logging in from a device other than its
 * own is refused with what a device change needs to know, unless the change is asked for and one
 * is left. An account's session syncs the account's wallet (see TicketHandlers), so its tickets go
 * with it from device to device. "externalTokens" maps the tokens the brand's own sign-in would issue to account ids;
 * "productRestrictions" lists the brand's concessions an entitlement is for.
 */
package standin.backend;

import java.util.Base64;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountHandlers {

    /** UserServiceErrorConstants' codes. */
    static final int CODE_CREATION_FAILED_UNAVAILABLE = 1004;
    static final int CODE_CREATION_FAILED_BAD_PASSWORD = 1005;
    static final int CODE_CREATION_FAILED_BAD_EMAIL = 1006;

    /** RestrictedProductsErrorConstants' codes, in the broker's "RestrictedProductServiceError" domain. */
    static final String RESTRICTED_PRODUCTS_ERROR = "RestrictedProductServiceError";
    static final int CODE_NON_EXISTING_PRODUCT_RESTRICTION_NAME = 4013;
    static final int CODE_MISSING_REQUIRED_PROOF_ID = 4016;
    static final int CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST = 4019;
    static final int CODE_ENTITLEMENT_DOES_NOT_EXIST = 4020;
    static final int CODE_APP_ID_REPRESENTS_A_DEVICE = 4021;
    static final int CODE_ENTITLEMENT_CREATION_PROHIBITED = 4023;
    static final int CODE_PROOF_ID_ALREADY_USED = 4034;

    static final int DEVICE_CHANGES = 3;
    static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MINIMUM_PASSWORD_LENGTH = 8;

    private AccountHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        final JSONObject state = backEnd.state();
        backEnd.register(BackEnd.Service.BROKER, "POST", "/account/create", request -> create(state, request));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/account/login", request -> login(state, request, false));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/account/login/deviceChange", request -> login(state, request, true));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/account/logout", request -> logout(state, request));
        backEnd.register(BackEnd.Service.BROKER, "PUT", "/account/password", request -> changePassword(state, request));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/account/password/reset", request -> resetPassword(state, request));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/account/entitlements", request -> entitlements(state, request));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/account/entitlement", request -> createEntitlement(state, request));
        backEnd.register(BackEnd.Service.BROKER, "PUT", "/account/entitlement", request -> updateEntitlement(state, request));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/productRestrictions", request -> productRestrictions(state, request));
        backEnd.register(BackEnd.Service.OTHER, "POST", "/edge/identity/v1/{brand}/login/external",
                request -> externalLogin(state, request));
        backEnd.register(BackEnd.Service.DATA_STORE, "GET", "/account/([^/]+)/history", request -> history(state, request));
    }

    private static Reply create(final JSONObject state, final Request request) throws JSONException {
        final String appId = DeviceHandlers.sessionAppId(state, request);
        if (appId == null) {
            return DeviceHandlers.sessionExpired();
        }
        final JSONObject body = request.json();
        final String username = body.optString("username");
        final String password = body.optString("password");
        if (!EMAIL.matcher(username).matches()) {
            return Reply.brokerError(DeviceHandlers.USER_SERVICE_ERROR, CODE_CREATION_FAILED_BAD_EMAIL, "Not an email address");
        }
        if (password.length() < MINIMUM_PASSWORD_LENGTH) {
            return Reply.brokerError(DeviceHandlers.USER_SERVICE_ERROR, CODE_CREATION_FAILED_BAD_PASSWORD, "Password too weak");
        }
        if (findByUsername(state, username) != null) {
            return Reply.brokerError(DeviceHandlers.USER_SERVICE_ERROR, CODE_CREATION_FAILED_UNAVAILABLE, "Username taken");
        }
        final String accountId = UUID.randomUUID().toString();
        final JSONObject account = new JSONObject().put("username", username).put("password", password)
                .put("emailAddress", username).put("remainingDeviceChanges", DEVICE_CHANGES)
                .put("entitlements", new JSONArray()).put("history", new JSONArray());
        assign(account, appId, request);
        state.getJSONObject("accounts").put(accountId, account);
        return openSession(state, appId, accountId, fields(accountId, account));
    }

    private static Reply login(final JSONObject state, final Request request, final boolean deviceChange)
            throws JSONException {
        final String appId = DeviceHandlers.sessionAppId(state, request);
        if (appId == null) {
            return DeviceHandlers.sessionExpired();
        }
        final JSONObject body = request.json();
        final String accountId = findByUsername(state, body.optString("username"));
        final JSONObject account = accountId == null ? null : state.getJSONObject("accounts").getJSONObject(accountId);
        if (account == null || !account.getString("password").equals(body.optString("password"))) {
            return Reply.brokerError(DeviceHandlers.USER_SERVICE_ERROR, DeviceHandlers.CODE_LOGIN_FAILED,
                    "Unknown username or wrong password");
        }
        final JSONObject fields = loginFields(accountId, account, appId, request, deviceChange);
        if (!succeeded(fields)) {
            return Reply.brokerSuccess(fields);
        }
        return openSession(state, appId, accountId, fields);
    }

    /**
     * The login's answer for account on the device appId: a success (the account assigned to it,
     * a device change counted) or, while the account is on another device and no change is asked
     * for or left, a refusal with that device's details in its "additionalInfo".
     */
    private static JSONObject loginFields(final String accountId, final JSONObject account, final String appId,
            final Request request, final boolean deviceChange) throws JSONException {
        final JSONObject fields = fields(accountId, account);
        final String assigned = account.optString("deviceAppId", null);
        final int remaining = account.getInt("remainingDeviceChanges");
        if (assigned != null && !assigned.equals(appId)) {
            if (!deviceChange || remaining == 0) {
                final JSONObject info = new JSONObject().put("remainingChanges", remaining)
                        .put("assignedDeviceName", account.optString("deviceName", null))
                        .put("nextChangeAvailableInDays", remaining > 0 ? 0 : JSONObject.NULL);
                return fields.put("loginResult", new JSONObject()
                        .put("reason", "FAILED_ACCOUNT_ASSIGNED_TO_ANOTHER_DEVICE").put("additionalInfo", info));
            }
            account.put("remainingDeviceChanges", remaining - 1);
        }
        assign(account, appId, request);
        return fields.put("loginResult", new JSONObject().put("reason", "SUCCESS"));
    }

    private static boolean succeeded(final JSONObject loginFields) throws JSONException {
        return "SUCCESS".equals(loginFields.getJSONObject("loginResult").getString("reason"));
    }

    private static Reply logout(final JSONObject state, final Request request) throws JSONException {
        if (DeviceHandlers.sessionAppId(state, request) == null) {
            return DeviceHandlers.sessionExpired();
        }
        state.getJSONObject("sessions").remove(sessionToken(request));
        return Reply.brokerSuccess(new JSONObject());
    }

    private static Reply changePassword(final JSONObject state, final Request request) throws JSONException {
        if (DeviceHandlers.sessionAppId(state, request) == null) {
            return DeviceHandlers.sessionExpired();
        }
        final JSONObject account = sessionAccount(state, request);
        final JSONObject body = request.json();
        if (account == null || !account.getString("password").equals(body.optString("oldPassword"))) {
            return Reply.brokerError(DeviceHandlers.USER_SERVICE_ERROR, DeviceHandlers.CODE_LOGIN_FAILED, "Wrong password");
        }
        if (body.optString("newPassword").length() < MINIMUM_PASSWORD_LENGTH) {
            return Reply.brokerError(DeviceHandlers.USER_SERVICE_ERROR, CODE_CREATION_FAILED_BAD_PASSWORD, "Password too weak");
        }
        account.put("password", body.getString("newPassword"));
        return Reply.brokerSuccess(new JSONObject());
    }

    /**
     * Notes the request on the account, where the email with the reset link would go out; an
     * unknown username is answered the same, so the call tells nobody which accounts exist.
     */
    private static Reply resetPassword(final JSONObject state, final Request request) throws JSONException {
        if (DeviceHandlers.sessionAppId(state, request) == null) {
            return DeviceHandlers.sessionExpired();
        }
        final String accountId = findByUsername(state, request.json().optString("username"));
        if (accountId != null) {
            state.getJSONObject("accounts").getJSONObject(accountId)
                    .put("passwordResetRequested", System.currentTimeMillis());
        }
        return Reply.brokerSuccess(new JSONObject());
    }

    private static Reply entitlements(final JSONObject state, final Request request) throws JSONException {
        final Reply refused = refuseWithoutAccount(state, request);
        if (refused != null) {
            return refused;
        }
        return Reply.brokerSuccess(new JSONObject().put("entitlements", sessionAccount(state, request).getJSONArray("entitlements")));
    }

    private static Reply createEntitlement(final JSONObject state, final Request request) throws JSONException {
        final Reply refused = refuseWithoutAccount(state, request);
        if (refused != null) {
            return refused;
        }
        final JSONObject account = sessionAccount(state, request);
        final JSONObject asked = request.json().getJSONObject("entitlement");
        final JSONObject restriction = findRestriction(state, asked.optString("productRestrictionName"));
        final String proofId = asked.isNull("proofId") ? null : asked.getString("proofId");
        if (restriction == null) {
            return restrictedProductsError(CODE_NON_EXISTING_PRODUCT_RESTRICTION_NAME, "No such product restriction");
        }
        if (!restriction.getBoolean("selfServiceSignUpPermitted")) {
            return restrictedProductsError(CODE_ENTITLEMENT_CREATION_PROHIBITED, "Not for self-service sign-up");
        }
        if (restriction.getBoolean("proofRequired") && proofId == null) {
            return restrictedProductsError(CODE_MISSING_REQUIRED_PROOF_ID, "A proof id is required");
        }
        final JSONArray entitlements = account.getJSONArray("entitlements");
        for (int i = 0; i < entitlements.length(); i++) {
            final JSONObject entitlement = entitlements.getJSONObject(i);
            if (entitlement.getString("productRestrictionName").equals(restriction.getString("name"))
                    && "ACTIVE".equals(entitlement.getString("status"))) {
                return restrictedProductsError(CODE_ACTIVE_ENTITLEMENT_ALREADY_EXIST, "Already entitled");
            }
        }
        if (proofId != null && proofIdUsed(state, proofId)) {
            return restrictedProductsError(CODE_PROOF_ID_ALREADY_USED, "Proof id already used");
        }
        final int id = state.optInt("nextEntitlementId", 1);
        state.put("nextEntitlementId", id + 1);
        final long now = System.currentTimeMillis();
        final JSONObject entitlement = new JSONObject().put("id", id).put("proofId", proofId == null ? JSONObject.NULL : proofId)
                .put("creationDate", now)
                .put("expirationDate", restriction.isNull("entitlementDurationDays") ? JSONObject.NULL
                        : now + restriction.getInt("entitlementDurationDays") * DAY_MILLIS)
                .put("enabled", true).put("productRestrictionName", restriction.getString("name"))
                .put("riderTypeRestrictionId", restriction.getInt("id"))
                .put("displayName", restriction.optString("displayName", null)).put("status", "ACTIVE");
        entitlements.put(entitlement);
        return Reply.brokerSuccess(new JSONObject().put("entitlement", entitlement));
    }

    /** A new proof id, or enabled false, which cancels the entitlement; a field left null stays. */
    private static Reply updateEntitlement(final JSONObject state, final Request request) throws JSONException {
        final Reply refused = refuseWithoutAccount(state, request);
        if (refused != null) {
            return refused;
        }
        final JSONObject body = request.json();
        final JSONArray entitlements = sessionAccount(state, request).getJSONArray("entitlements");
        JSONObject entitlement = null;
        for (int i = 0; i < entitlements.length(); i++) {
            if (entitlements.getJSONObject(i).getInt("id") == body.optInt("entitlementId", -1)) {
                entitlement = entitlements.getJSONObject(i);
            }
        }
        if (entitlement == null) {
            return restrictedProductsError(CODE_ENTITLEMENT_DOES_NOT_EXIST, "No such entitlement");
        }
        if (!body.isNull("proofId")) {
            if (proofIdUsed(state, body.getString("proofId"))) {
                return restrictedProductsError(CODE_PROOF_ID_ALREADY_USED, "Proof id already used");
            }
            entitlement.put("proofId", body.getString("proofId"));
        }
        if (!body.isNull("enabled") && !body.getBoolean("enabled")) {
            entitlement.put("enabled", false).put("status", "CANCELLED");
        }
        return Reply.brokerSuccess(new JSONObject().put("entitlement", entitlement));
    }

    private static Reply productRestrictions(final JSONObject state, final Request request) throws JSONException {
        if (DeviceHandlers.sessionAppId(state, request) == null) {
            return DeviceHandlers.sessionExpired();
        }
        return Reply.brokerSuccess(new JSONObject().put("productRestrictions", state.getJSONArray("productRestrictions")));
    }

    /**
     * The brand's identity service: the device's session token as the bearer, its app id and the
     * external token in the body. A login's answer, as the broker's, with the account's session
     * token a JSON web token.
     */
    private static Reply externalLogin(final JSONObject state, final Request request) throws JSONException {
        final String bearer = request.header("Authorization");
        final JSONObject session = bearer == null ? null
                : state.getJSONObject("sessions").optJSONObject(bearer.replaceFirst("^Bearer ", ""));
        final JSONObject body = request.json();
        if (session == null || session.getLong("expiry") < System.currentTimeMillis()
                || !session.getString("appId").equals(body.optString("appId"))) {
            return Reply.json(401, new JSONObject().put("error", "Unknown device session"));
        }
        final String accountId = state.getJSONObject("externalTokens").optString(body.optString("token"), null);
        if (accountId == null) {
            return Reply.json(400, new JSONObject().put("error", "Unknown external token"));
        }
        final String appId = session.getString("appId");
        final JSONObject account = state.getJSONObject("accounts").getJSONObject(accountId);
        final JSONObject fields = loginFields(accountId, account, appId, request, body.optBoolean("deviceChangeAccepted"));
        final JSONObject header = new JSONObject();
        if (succeeded(fields)) {
            final long expiry = System.currentTimeMillis() + DeviceHandlers.SESSION_MILLIS;
            final String token = TokenHandlers.jwt(new JSONObject().put("sub", accountId).put("exp", expiry / 1000));
            state.getJSONObject("sessions").put(token,
                    new JSONObject().put("appId", appId).put("accountId", accountId).put("expiry", expiry));
            header.put("sessionToken", token);
        }
        return Reply.json(200, fields.put("header", header));
    }

    /**
     * The data store's page of an account's history, newest first: its hits ({"type", "doc"})
     * whose time (the doc's tripStart, or its serverTimestamp) is within startTime and endTime, "size"
     * of them from the offset nextPageId. The bearer is a data store token of a device the account
     * is logged in on.
     */
    private static Reply history(final JSONObject state, final Request request) throws JSONException {
        final String accountId = request.match.group(1);
        final String appId = dataTokenAppId(request.header("Authorization"));
        if (appId == null || !loggedInOn(state, accountId, appId)) {
            return Reply.json(401, new JSONObject().put("error", "Not authorised for this account"));
        }
        final JSONArray hits = state.getJSONObject("accounts").getJSONObject(accountId).getJSONArray("history");
        final long start = Long.parseLong(request.query.getOrDefault("startTime", String.valueOf(Long.MIN_VALUE)));
        final long end = Long.parseLong(request.query.getOrDefault("endTime", String.valueOf(Long.MAX_VALUE)));
        final JSONArray inRange = new JSONArray();
        for (int i = hits.length() - 1; i >= 0; i--) {
            final JSONObject doc = hits.getJSONObject(i).getJSONObject("doc");
            final long time = doc.has("tripStart") ? doc.getLong("tripStart") : doc.getLong("serverTimestamp");
            if (time >= start && time <= end) {
                inRange.put(hits.getJSONObject(i));
            }
        }
        final int offset = Integer.parseInt(request.query.getOrDefault("nextPageId", "0"));
        final int size = Integer.parseInt(request.query.get("size"));
        final JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(offset + size, inRange.length()); i++) {
            page.put(inRange.get(i));
        }
        final JSONObject reply = new JSONObject().put("hits", page);
        if (offset + size < inRange.length()) {
            reply.put("nextPageId", String.valueOf(offset + size));
        }
        return Reply.json(200, reply);
    }

    @Nullable
    private static String dataTokenAppId(@Nullable final String bearer) throws JSONException {
        if (bearer == null || !bearer.startsWith("Bearer ") || bearer.split("\\.").length < 2) {
            return null;
        }
        final JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(bearer.split("\\.")[1])));
        if (!"DATA_STORE".equals(claims.optString("aud")) || claims.optLong("exp") * 1000 < System.currentTimeMillis()) {
            return null;
        }
        return claims.optString("sub", null);
    }

    static boolean loggedInOn(final JSONObject state, final String accountId, final String appId)
            throws JSONException {
        final JSONObject sessions = state.getJSONObject("sessions");
        for (final String token : sessions.keySet()) {
            final JSONObject session = sessions.getJSONObject(token);
            if (accountId.equals(session.optString("accountId")) && appId.equals(session.getString("appId"))
                    && session.getLong("expiry") >= System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    private static Reply openSession(final JSONObject state, final String appId, final String accountId,
            final JSONObject fields) throws JSONException {
        final String token = UUID.randomUUID().toString();
        final long expiry = System.currentTimeMillis() + DeviceHandlers.SESSION_MILLIS;
        state.getJSONObject("sessions").put(token,
                new JSONObject().put("appId", appId).put("accountId", accountId).put("expiry", expiry));
        return Reply.brokerSuccess(fields, token, expiry);
    }

    private static JSONObject fields(final String accountId, final JSONObject account) throws JSONException {
        return new JSONObject().put("accountId", accountId).put("username", account.getString("username"))
                .put("emailAddress", account.opt("emailAddress"));
    }

    /** The account is now on the device appId, which its request header names. */
    private static void assign(final JSONObject account, final String appId, final Request request) throws JSONException {
        final JSONObject header = request.service == BackEnd.Service.BROKER ? request.json().optJSONObject("header") : null;
        account.put("deviceAppId", appId);
        if (header != null) {
            account.put("deviceName", header.optString("platformName"));
        }
    }

    @Nullable
    private static String findByUsername(final JSONObject state, final String username) throws JSONException {
        final JSONObject accounts = state.getJSONObject("accounts");
        for (final String accountId : accounts.keySet()) {
            if (accounts.getJSONObject(accountId).getString("username").equalsIgnoreCase(username)) {
                return accountId;
            }
        }
        return null;
    }

    @Nullable
    private static JSONObject findRestriction(final JSONObject state, final String name) throws JSONException {
        final JSONArray restrictions = state.getJSONArray("productRestrictions");
        for (int i = 0; i < restrictions.length(); i++) {
            if (restrictions.getJSONObject(i).getString("name").equals(name)) {
                return restrictions.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean proofIdUsed(final JSONObject state, final String proofId) throws JSONException {
        final JSONObject accounts = state.getJSONObject("accounts");
        for (final String accountId : accounts.keySet()) {
            final JSONArray entitlements = accounts.getJSONObject(accountId).getJSONArray("entitlements");
            for (int i = 0; i < entitlements.length(); i++) {
                if (proofId.equals(entitlements.getJSONObject(i).optString("proofId", null))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String sessionToken(final Request request) throws JSONException {
        return request.json().getJSONObject("header").getString("sessionToken");
    }

    /** The wallet a session's tickets are in: its account's, or the device's own (appId). */
    @Nonnull
    static String walletId(final JSONObject state, final Request request, final String appId) throws JSONException {
        return state.getJSONObject("sessions").getJSONObject(sessionToken(request)).optString("accountId", appId);
    }

    /** The account of the request's session, or null for a device's own session or none. */
    @Nullable
    private static JSONObject sessionAccount(final JSONObject state, final Request request) throws JSONException {
        if (DeviceHandlers.sessionAppId(state, request) == null) {
            return null;
        }
        final String accountId = state.getJSONObject("sessions").getJSONObject(sessionToken(request))
                .optString("accountId", null);
        return accountId == null ? null : state.getJSONObject("accounts").optJSONObject(accountId);
    }

    /** An entitlement is the account's: a device's own session is refused as the broker refuses it. */
    @Nullable
    private static Reply refuseWithoutAccount(final JSONObject state, final Request request) throws JSONException {
        if (DeviceHandlers.sessionAppId(state, request) == null) {
            return DeviceHandlers.sessionExpired();
        }
        if (sessionAccount(state, request) == null) {
            return restrictedProductsError(CODE_APP_ID_REPRESENTS_A_DEVICE, "The session is a device's");
        }
        return null;
    }

    private static Reply restrictedProductsError(final int code, final String description) throws JSONException {
        return Reply.brokerError(RESTRICTED_PRODUCTS_ERROR, code, description);
    }
}

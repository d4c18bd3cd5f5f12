/*
 * Stand-in for the brand's back end: the broker's device install and login. Devices are kept in
 * the state's "devices" (app id to password, and "blocked" for a device the brand has blocked, which
 * can no longer log in), sessions in "sessions" (session token to app id and
 * expiry, milliseconds since 1970). Other domains' handlers check a request's session here.
 */
package standin.backend;

import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceHandlers {

    /** UserServiceErrorConstants' codes, in the broker's "UserServiceError" domain. */
    static final String USER_SERVICE_ERROR = "UserServiceError";
    static final int CODE_LOGIN_FAILED = 1001;
    static final int CODE_BLOCKED = 1002;
    static final int CODE_SESSION_EXPIRED = 1003;

    static final long SESSION_MILLIS = 30 * 60 * 1000L;

    private DeviceHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        backEnd.register(BackEnd.Service.BROKER, "POST", "/device/install", request -> install(backEnd.state(), request));
        backEnd.register(BackEnd.Service.BROKER, "POST", "/device/login", request -> login(backEnd.state(), request));
    }

    /** A new device under a new app id, with the password it sent. */
    private static Reply install(final JSONObject state, final Request request) throws JSONException {
        final String password = request.json().getString("password");
        final String appId = UUID.randomUUID().toString();
        state.getJSONObject("devices").put(appId, new JSONObject().put("password", password));
        return openSession(state, appId, new JSONObject().put("appId", appId));
    }

    private static Reply login(final JSONObject state, final Request request) throws JSONException {
        final JSONObject body = request.json();
        final String appId = body.optString("appId");
        final JSONObject device = state.getJSONObject("devices").optJSONObject(appId);
        if (device == null || !device.getString("password").equals(body.optString("password"))) {
            return Reply.brokerError(USER_SERVICE_ERROR, CODE_LOGIN_FAILED, "Unknown app id or wrong password");
        }
        if (device.optBoolean("blocked")) {
            return Reply.brokerError(USER_SERVICE_ERROR, CODE_BLOCKED, "The device is blocked");
        }
        return openSession(state, appId, new JSONObject().put("appId", appId));
    }

    /** The reply's fields with a new session for the device, its token in the reply's header. */
    @Nonnull
    static Reply openSession(@Nonnull final JSONObject state, @Nonnull final String appId,
            @Nonnull final JSONObject fields) throws JSONException {
        final String token = UUID.randomUUID().toString();
        final long expiry = System.currentTimeMillis() + SESSION_MILLIS;
        state.getJSONObject("sessions").put(token, new JSONObject().put("appId", appId).put("expiry", expiry));
        return Reply.brokerSuccess(fields, token, expiry);
    }

    /**
     * The app id of the session the request's header names, or null when the session is unknown or
     * expired: answer it with {@link #sessionExpired()}.
     */
    @Nullable
    static String sessionAppId(@Nonnull final JSONObject state, @Nonnull final Request request) throws JSONException {
        final JSONObject header = request.json().optJSONObject("header");
        final JSONObject session = header == null ? null
                : state.getJSONObject("sessions").optJSONObject(header.optString("sessionToken"));
        if (session == null || session.getLong("expiry") < System.currentTimeMillis()) {
            return null;
        }
        return session.getString("appId");
    }

    @Nonnull
    static Reply sessionExpired() throws JSONException {
        return Reply.brokerError(USER_SERVICE_ERROR, CODE_SESSION_EXPIRED, "The session has expired");
    }
}

/*
 * Stand-in for the brand's back end: the broker's token service, which hands a device with a
 * session the access tokens of the other services (data store, payment gateway, ETA). A token is a
 * JSON web token naming the device and the service, with an expiry; it is not signed ("alg"
 * "none"), since the SDK only reads its expiry.
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TokenHandlers {

    static final long TOKEN_SECONDS = 15 * 60;

    private TokenHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        backEnd.register(BackEnd.Service.BROKER, "POST", "/tokens", request -> tokens(backEnd.state(), request));
    }

    private static Reply tokens(final JSONObject state, final Request request) throws JSONException {
        final String appId = DeviceHandlers.sessionAppId(state, request);
        if (appId == null) {
            return DeviceHandlers.sessionExpired();
        }
        final JSONArray types = request.json().getJSONArray("tokenTypes");
        final long expiry = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        final JSONObject tokens = new JSONObject();
        for (int i = 0; i < types.length(); i++) {
            final String type = types.getString(i);
            tokens.put(type, jwt(new JSONObject().put("sub", appId).put("aud", type).put("exp", expiry)));
        }
        return Reply.brokerSuccess(new JSONObject().put("tokens", tokens));
    }

    @Nonnull
    static String jwt(@Nonnull final JSONObject claims) {
        final Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }
}

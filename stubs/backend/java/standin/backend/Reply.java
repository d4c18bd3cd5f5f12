/*
 * Stand-in for the brand's back end: a handler's answer, and the broker's reply shape (a "header"
 * object that may carry a refreshed session token, and an "errorList" of service errors).
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Reply {

    final int status;
    @Nonnull final byte[] body;
    @Nonnull final String contentType;
    /** Broker routes seal a 2xx reply with the request's AES key unless this is false. */
    final boolean seal;
    /** Further response headers, by name. */
    @Nonnull final Map<String, String> headers = new HashMap<>();

    private Reply(final int status, @Nonnull final byte[] body, @Nonnull final String contentType, final boolean seal) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
        this.seal = seal;
    }

    /** A JSON reply: a JSONObject, a JSONArray or JSON text. */
    @Nonnull
    public static Reply json(final int status, @Nonnull final Object json) {
        return bytes(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    @Nonnull
    public static Reply bytes(final int status, @Nonnull final byte[] body, @Nonnull final String contentType) {
        return new Reply(status, body, contentType, true);
    }

    /** This reply with a further response header. */
    @Nonnull
    public Reply header(@Nonnull final String name, @Nonnull final String value) {
        headers.put(name, value);
        return this;
    }

    /** The same reply sent as it is on a broker route, i.e. not sealed (a reply that won't decrypt). */
    @Nonnull
    public Reply unsealed() {
        return new Reply(status, body, contentType, false);
    }

    /**
     * A broker success: the given fields plus a "header", which carries a new session token and its
     * expiry (milliseconds since 1970) when sessionToken is not null.
     */
    @Nonnull
    public static Reply brokerSuccess(@Nonnull final JSONObject fields, @Nullable final String sessionToken,
            final long sessionTokenExpiry) throws JSONException {
        final JSONObject header = new JSONObject();
        if (sessionToken != null) {
            header.put("sessionToken", sessionToken).put("sessionTokenExpiry", sessionTokenExpiry);
        }
        return json(200, new JSONObject(fields.toString()).put("header", header));
    }

    @Nonnull
    public static Reply brokerSuccess(@Nonnull final JSONObject fields) throws JSONException {
        return brokerSuccess(fields, null, 0);
    }

    /**
     * A broker error: HTTP 200 and a sealed reply whose "errorList" holds one service error, e.g.
     * domain "UserServiceError" with a code of UserServiceErrorConstants.
     */
    @Nonnull
    public static Reply brokerError(@Nonnull final String domain, final int code, @Nonnull final String description)
            throws JSONException {
        final JSONObject error = new JSONObject().put("domain", domain).put("code", code).put("description", description);
        return json(200, new JSONObject().put("header", new JSONObject()).put("errorList", new JSONArray().put(error)));
    }
}

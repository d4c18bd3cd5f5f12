/*
 * Stand-in for the brand's back end: one request as a handler sees it (a broker request already
 * opened).
 */
package standin.backend;

import com.sun.net.httpserver.Headers;

import java.util.Map;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Request {

    @Nonnull public final BackEnd.Service service;
    @Nonnull public final String method;
    /** The path after the service's prefix, e.g. "/device/install" for a broker URL. */
    @Nonnull public final String path;
    /** The handler's path pattern matched against {@link #path}: its groups hold the ids. */
    @Nonnull public final Matcher match;
    @Nonnull public final Map<String, String> query;
    @Nonnull public final String body;
    @Nonnull private final Headers headers;

    Request(@Nonnull final BackEnd.Service service, @Nonnull final String method, @Nonnull final String path,
            @Nonnull final Matcher match, @Nonnull final Map<String, String> query,
            @Nonnull final Headers headers, @Nonnull final String body) {
        this.service = service;
        this.method = method;
        this.path = path;
        this.match = match;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    /** The body as a JSON object; an empty body is an empty object. */
    @Nonnull
    public JSONObject json() throws JSONException {
        return body.isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    /** A request header, the name in any case. */
    @Nullable
    public String header(@Nonnull final String name) {
        return headers.getFirst(name);
    }
}

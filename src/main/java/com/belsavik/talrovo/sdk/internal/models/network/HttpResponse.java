package com.belsavik.talrovo.sdk.internal.models.network;

import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;

/**
 * An answer the server gave, whatever its status code: the headers (one value a name), the body
 * (empty, never null, when there was none) and the status code. Header names are looked up
 * whatever their case, as HTTP has them (HTTP/2 sends them all in lower case).
 */
public class HttpResponse {

    @Nonnull private final Map<String, String> responseHeaders;
    @Nonnull private final byte[] responseBody;
    private final int statusCode;

    public HttpResponse(@Nonnull final Map<String, String> responseHeaders,
                        @Nonnull final byte[] responseBody,
                        final int statusCode) {
        // Keys are case-insensitive, so names that differ only in case collapse to one entry, and
        // the one put last keeps its value. A null name makes putAll throw.
        this.responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.responseHeaders.putAll(responseHeaders);
        // The body array is kept, not copied, and the getter returns it as is.
        this.responseBody = responseBody;
        this.statusCode = statusCode;
    }

    @Nonnull
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    @Nonnull
    public byte[] getResponseBody() {
        return responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

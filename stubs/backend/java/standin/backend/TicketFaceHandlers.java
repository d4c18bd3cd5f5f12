/*
 * Stand-in for the brand's back end: the universal ticket faces bundle, a zip of the files in the
 * state's "ticketFaces" (file name to contents), sent with the time it last changed as its
 * Last-Modified, or 304 to a device that names that time in If-Modified-Since.
 */
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public final class TicketFaceHandlers {

    private TicketFaceHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        backEnd.register(BackEnd.Service.UNIVERSAL_TICKETS, "GET", "/{brand}\\.zip", request -> bundle(backEnd.state(), request));
    }

    /** Replaces the brand's ticket faces, as the brand publishing new ones would. */
    public static void putTicketFaces(@Nonnull final BackEnd backEnd, @Nonnull final JSONObject files) throws JSONException {
        synchronized (backEnd) {
            // A second apart at least, since Last-Modified counts whole seconds.
            final long modified = Math.max(System.currentTimeMillis(), backEnd.state().optLong("ticketFacesModified") + 1000);
            backEnd.state().put("ticketFaces", new JSONObject(files.toString())).put("ticketFacesModified", modified);
        }
    }

    private static Reply bundle(final JSONObject state, final Request request) throws JSONException, IOException {
        final JSONObject files = state.optJSONObject("ticketFaces");
        if (files == null) {
            return Reply.json(404, new JSONObject().put("error", "No ticket faces"));
        }
        final String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                Instant.ofEpochMilli(state.getLong("ticketFacesModified")).atOffset(ZoneOffset.UTC));
        if (lastModified.equals(request.header("If-Modified-Since"))) {
            return Reply.bytes(304, new byte[0], "application/zip");
        }
        final ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (final Iterator<String> names = files.keys(); names.hasNext(); ) {
                final String name = names.next();
                out.putNextEntry(new ZipEntry(name));
                out.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.bytes(200, zip.toByteArray(), "application/zip").header("Last-Modified", lastModified);
    }
}

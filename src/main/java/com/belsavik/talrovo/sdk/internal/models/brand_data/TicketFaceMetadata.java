package com.belsavik.talrovo.sdk.internal.models.brand_data;

import javax.annotation.Nullable;

/**
 * When the ticket faces bundle was last checked for an update (epoch milliseconds), and the
 * Last-Modified value the server gave for the bundle held, to send back as If-Modified-Since.
 */
public class TicketFaceMetadata {

    /**
     * Kept as the server's exact text, not parsed to a date, so it can be sent back unchanged.
     */
    @Nullable
    private final String lastModified;
    private final long lastChecked;

    public TicketFaceMetadata(@Nullable final String lastModified, final long lastChecked) {
        this.lastModified = lastModified;
        this.lastChecked = lastChecked;
    }

    @Nullable
    public String getLastModified() {
        return lastModified;
    }

    public long getLastChecked() {
        return lastChecked;
    }
}

package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * What a line of text over the visual validation colour bars shows, as a SimpleDateFormat pattern
 * applied to the current time.
 */
public enum VisualValidationFormat {

    /**
     * Seconds are shown so an inspector sees the text tick, as on a live screen.
     */
    TIME_12_HOUR("h:mm:ss a"),

    /**
     * An empty pattern formats to an empty string, so the line is left out.
     */
    EMPTY("");

    /**
     * Applied as a SimpleDateFormat pattern, so its letters are format symbols and literal text
     * must be quoted.
     */
    private final String pattern;

    VisualValidationFormat(final String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}

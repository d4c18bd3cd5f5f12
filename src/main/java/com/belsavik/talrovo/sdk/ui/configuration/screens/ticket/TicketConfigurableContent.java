package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * The HTML template shown in the ticket screen's web view, with its base URL (null for none) and
 * height. The "{{...}}" tokens are filled from the ticket by ConfigurableContentRenderer.
 */
public class TicketConfigurableContent {

    /**
     * Used by the no-argument constructor. Its tokens name the ticket fields the renderer fills
     * in.
     */
    private static final String DEFAULT_HTML = "<html><body style=\"font-family:sans-serif\">"
            + "<b>{{fareType}} {{productName}}</b><br/>"
            + "Valid from {{validFrom}}<br/>"
            + "Valid to {{validTo}}<br/>"
            + "Ticket {{eTicketNumber}}"
            + "</body></html>";

    private final String html;
    private final String baseURL;
    private final int heightDp;

    public TicketConfigurableContent() {
        // No base URL and a height of 120dp; a longer custom template may need a larger height.
        this(DEFAULT_HTML, null, 120);
    }

    public TicketConfigurableContent(final String html, final String baseURL, final int heightDp) {
        this.html = html;
        this.baseURL = baseURL;
        this.heightDp = heightDp;
    }

    public String getHtml() {
        return html;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public int getHeightDp() {
        return heightDp;
    }
}

/*
 * Holds the mutable styling and behaviour settings for the ticket screen, each field starting at a
 * built-in default. Plain setters overwrite a field as given, with no checks. Font setters instead
 * replace a Font with a new one built by the base class helpers, so changing face, style and size
 * keeps the colour, and changing colour keeps the rest. Getters return the current field, except
 * four that return fixed values no setter can change. The two providers have no default and read
 * as null until set.
 */
package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

import android.graphics.Typeface;

import com.belsavik.talrovo.sdk.ui.configuration.screens.base.BaseScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.base.Font;

public final class TicketScreenConfiguration extends BaseScreenConfiguration {

    /**
     * No default: getTicketActionsProvider returns null until setTicketActionsProvider is called.
     */
    private TicketActionsProvider ticketActionsProvider;

    /**
     * Like ticketActionsProvider, this stays null until setTicketFaceProvider runs.
     */
    private TicketFaceProvider ticketFaceProvider;

    /**
     * Defaults are #RRGGBB hex strings, but the class never parses colours, and setters store
     * whatever string they receive.
     */
    private String activateButtonBackgroundColour = "#61D86C";
    /**
     * Going by their types, the arguments are size, typeface, style constant and colour, and every
     * Font default below follows that order.
     */
    private Font activateButtonFont = new Font(
            18,
            Typeface.DEFAULT,
            Typeface.BOLD,
            "#FFFFFF"
    );
    private String activationDisclaimerAcceptButtonBackgroundColour = "#FFFFFF";
    private Font activationDisclaimerAcceptButtonFont = new Font(
            16,
            Typeface.DEFAULT,
            Typeface.BOLD,
            "#DE2A42"
    );
    private String activationDisclaimerBackgroundColour = "#DE2A42";
    private Font activationDisclaimerBodyFont = new Font(
            18,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#FFFFFF"
    );
    private String activationDisclaimerCloseButtonColour = "#FFFFFF";
    private Font activationDisclaimerTitleFont = new Font(
            20,
            Typeface.DEFAULT,
            Typeface.BOLD,
            "#FFFFFF"
    );
    /**
     * No setter in this final class touches this font, and setActivationDisclaimerTextColour skips
     * it, so it keeps these values.
     */
    private Font activationDisclaimerWarningFont = new Font(
            20,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#FFFFFF"
    );
    /**
     * The default barcode symbology until setBarcodeFormat replaces it.
     */
    private BarcodeFormat barcodeFormat = BarcodeFormat.AZTEC;
    /**
     * 2000L is two seconds; the boxed Long lets the setter store null, which the getter then
     * returns as is.
     */
    private Long barcodeRefreshIntervalMilliseconds = 2000L;
    /**
     * This font has no setter, so the hint label always uses these values.
     */
    private Font hintLabelFont = new Font(
            14,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#000000"
    );
    private String multiRiderIndicatorBackgroundColour = "#DE2A42";
    private Font multiRiderIndicatorFont = new Font(
            12,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#FFFFFF"
    );
    private String navigationBarBackgroundColour = "#DE2A42";
    private String navigationBarTintColour = "#FFFFFF";
    private Font pullToRevealFont = new Font(
            13,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#000000"
    );

    /**
     * Only face, style and size can change through setRecentActivationIndicatorFont; no setter
     * alters its white colour.
     */
    private Font recentActivationIndicatorFont = new Font(
            14,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#FFFFFF"
    );

    private String ticketButtonBackgroundColour = "#DE2A42";

    /**
     * Integer rather than int, so setTicketButtonCornerRadius can store null; the unit is left to
     * the code that reads it.
     */
    private Integer ticketButtonCornerRadius = 5;

    private Font ticketButtonFont = new Font(
            14,
            Typeface.DEFAULT,
            Typeface.BOLD,
            "#FFFFFF"
    );

    /**
     * Each configuration object builds its own TicketConfigurableContent, so two configurations
     * never share the default instance; setTicketConfigurableContent replaces the reference
     * outright.
     */
    private TicketConfigurableContent ticketConfigurableContent = new TicketConfigurableContent();
    /**
     * The name, strapline, warning header and use-it-or-lose-it fonts keep black text. Only the
     * name font has a setter, and it changes face, style and size, not colour.
     */
    private Font ticketNameFont = new Font(
            14,
            Typeface.DEFAULT,
            Typeface.BOLD,
            "#000000"
    );
    private Font ticketStraplineFont = new Font(
            14,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#000000"
    );

    private Integer ticketSectionCornerRadius = 15;
    /**
     * Status header and sub-header default to white text, and their setters keep that colour
     * whatever face, style or size is passed.
     */
    private Font ticketStatusHeaderFont = new Font(

            18,
            Typeface.DEFAULT,
            Typeface.BOLD,
            "#FFFFFF"
    );

    private Font ticketStatusSubHeaderFont = new Font(
            15,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#FFFFFF"
    );

    private String visValBarcodeToggleBackgroundColour = "#DE2A42";
    /**
     * The first visual-validation line defaults to TIME_12_HOUR; the second is EMPTY until
     * setVisualValidationTextFormatLine2 changes it.
     */
    private VisualValidationFormat visualValidationTextFormatLine1 = VisualValidationFormat.TIME_12_HOUR;
    private VisualValidationFormat visualValidationTextFormatLine2 = VisualValidationFormat.EMPTY;

    private Font ticketWarningHeaderFont = new Font(
            18,
            Typeface.DEFAULT,
            Typeface.BOLD,
            "#000000"
    );

    private Font ticketUseItOrLoseItFont = new Font(
            18,
            Typeface.DEFAULT,
            Typeface.NORMAL,
            "#000000"
    );

    private String ticketUseItOrLoseItBackgroundColour = "#F1E1B2";

    /**
     * 5 * 60 * 1000L gives 300000 ms, which is five minutes; the long literal makes the product a
     * long.
     */
    private Long recentActivationIndicatorDisplayDurationMilliseconds = 5 * 60 * 1000L;

    // Setter

    public void setTicketActionsProvider(final TicketActionsProvider ticketActionsProvider) {
        // Stored as is, so passing null clears the provider.
        this.ticketActionsProvider = ticketActionsProvider;
    }

    public void setTicketFaceProvider(final TicketFaceProvider ticketFaceProvider) {
        this.ticketFaceProvider = ticketFaceProvider;
    }

    public void setActivateButtonBackgroundColour(final String activateButtonBackgroundColour) {
        this.activateButtonBackgroundColour = activateButtonBackgroundColour;
    }

    public void setActivateButtonFont(final Typeface typeface, final int style, final int sizeDp) {
        // Rebuilds the font so that only the colour survives from the old one. For example, after
        // setActivateButtonTextColour("#000000"), calling this with Typeface.MONOSPACE,
        // Typeface.NORMAL and 20 yields a size-20 black monospace font. The two setters can
        // therefore be called in either order.
        activateButtonFont =  getFont(activateButtonFont, typeface, style, sizeDp);
    }

    public void setActivateButtonTextColour(final String color) {
        // Keeps size, style and typeface and swaps in color, so it never undoes an earlier
        // setActivateButtonFont.
        activateButtonFont = getFont(activateButtonFont, color);
    }

    public void setActivationDisclaimerAcceptButtonBackgroundColour(
            final String activationDisclaimerAcceptButtonBackgroundColour) {
        this.activationDisclaimerAcceptButtonBackgroundColour
                = activationDisclaimerAcceptButtonBackgroundColour;
    }

    public void setActivationDisclaimerAcceptButtonFont(
            final Typeface typeface,
            final int style,
            final int sizeDp) {
        activationDisclaimerAcceptButtonFont = getFont(activationDisclaimerAcceptButtonFont, typeface, style, sizeDp);
    }

    public void setActivationDisclaimerAcceptButtonTextColour(final String color) {
        // Same colour-only rebuild as setActivateButtonTextColour, applied to the accept button
        // font; its background colour is set separately.
        activationDisclaimerAcceptButtonFont = getFont(activationDisclaimerAcceptButtonFont, color);
    }

    public void setActivationDisclaimerBackgroundColour(
            final String activationDisclaimerBackgroundColour) {
        this.activationDisclaimerBackgroundColour = activationDisclaimerBackgroundColour;
    }

    public void setActivationDisclaimerBodyFont(
            final Typeface typeface,
            final int style,
            final int sizeDp
    ) {
        activationDisclaimerBodyFont =  getFont(activationDisclaimerBodyFont, typeface, style, sizeDp);
    }

    public void setActivationDisclaimerCloseButtonColour(
            final String activationDisclaimerCloseButtonColour
    ) {
        this.activationDisclaimerCloseButtonColour = activationDisclaimerCloseButtonColour;
    }

    public void setActivationDisclaimerTextColour(final String color) {
        // Recolours the body and title together, each keeping its own size, style and face; the
        // warning font and the accept button font keep their colours.
        activationDisclaimerBodyFont = getFont(activationDisclaimerBodyFont, color);
        activationDisclaimerTitleFont = getFont(activationDisclaimerTitleFont, color);
    }

    public void setActivationDisclaimerTitleFont(
            final Typeface typeface,
            final int style,
            final int sizeDp
    ) {
        activationDisclaimerTitleFont = getFont(activationDisclaimerTitleFont, typeface, style, sizeDp);
    }

    public void setRecentActivationIndicatorFont(final Typeface typeface, final int style, final int sizeDp) {
        recentActivationIndicatorFont = getFont(recentActivationIndicatorFont, typeface, style, sizeDp);
    }

    public void setBarcodeFormat(final BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public void setBarcodeRefreshIntervalMilliseconds(final Long barcodeRefreshIntervalMilliseconds) {
        // No range check: zero, negative values or null are stored and returned unchanged.
        this.barcodeRefreshIntervalMilliseconds = barcodeRefreshIntervalMilliseconds;
    }

    public void setMultiRiderIndicatorBackgroundColour(
            final String multiRiderIndicatorBackgroundColour
    ) {
        this.multiRiderIndicatorBackgroundColour = multiRiderIndicatorBackgroundColour;
    }

    public void setMultiRiderIndicatorFont(final Typeface typeface, final int style, final int sizeDp) {
        // Like the other face-style-size setters, this keeps the white default colour; the
        // indicator background is a separate field.
        multiRiderIndicatorFont = getFont(multiRiderIndicatorFont, typeface, style, sizeDp);
    }

    public void setNavigationBarBackgroundColour(final String navigationBarBackgroundColour) {
        this.navigationBarBackgroundColour = navigationBarBackgroundColour;
    }

    public void setNavigationBarTintColour(final String navigationBarTintColour) {
        this.navigationBarTintColour = navigationBarTintColour;
    }

    public void setPullToRevealFont(final Typeface typeface, final int style, final int sizeDp) {
        pullToRevealFont = getFont(pullToRevealFont, typeface, style, sizeDp);
    }

    public void setTicketButtonBackgroundColour(final String ticketButtonBackgroundColour) {
        this.ticketButtonBackgroundColour = ticketButtonBackgroundColour;
    }

    public void setTicketButtonCornerRadius(final Integer ticketButtonCornerRadius) {
        // Affects ticket buttons only; the disclaimer accept button and visual-validation radii
        // are fixed constants in their getters.
        this.ticketButtonCornerRadius = ticketButtonCornerRadius;
    }

    public void setTicketButtonFont(final Typeface typeface, final int style, final int sizeDp) {
        ticketButtonFont = getFont(ticketButtonFont, typeface, style, sizeDp);
    }

    public void setTicketButtonTextColour(final String color) {
        ticketButtonFont = getFont(ticketButtonFont, color);
    }


    public void setTicketConfigurableContent(
            final TicketConfigurableContent ticketConfigurableContent
    ) {
        // Replaces the default instance built at field initialisation; null is stored like any
        // other value.
        this.ticketConfigurableContent = ticketConfigurableContent;
    }

    public void setTicketNameFont(final Typeface typeface, final int style, final int sizeDp) {
        ticketNameFont = getFont(ticketNameFont, typeface, style, sizeDp);
    }

    public void setTicketSectionCornerRadius(final Integer ticketSectionCornerRadius) {
        this.ticketSectionCornerRadius = ticketSectionCornerRadius;
    }

    public void setTicketStatusHeaderFont(final Typeface typeface, final int style, final int sizeDp) {
        ticketStatusHeaderFont = getFont(ticketStatusHeaderFont, typeface, style, sizeDp);
    }

    public void setTicketStatusSubHeaderFont(
            final Typeface typeface,
            final int style,
            final int sizeDp
    ) {
        ticketStatusSubHeaderFont = getFont(ticketStatusSubHeaderFont, typeface, style, sizeDp);
    }

    public void setVisValBarcodeToggleBackgroundColour(
            final String visValBarcodeToggleBackgroundColour) {
        this.visValBarcodeToggleBackgroundColour = visValBarcodeToggleBackgroundColour;
    }

    public void setVisualValidationTextFormatLine1(
            final VisualValidationFormat visualValidationTextFormatLine1) {
        this.visualValidationTextFormatLine1 = visualValidationTextFormatLine1;
    }

    public void setVisualValidationTextFormatLine2(
            final VisualValidationFormat visualValidationTextFormatLine2) {
        this.visualValidationTextFormatLine2 = visualValidationTextFormatLine2;
    }

    public void setRecentActivationIndicatorDisplayDurationMilliseconds(final Long durationMilliseconds) {
        // Overwrites the five-minute default without checking the value.
        this.recentActivationIndicatorDisplayDurationMilliseconds = durationMilliseconds;
    }

    // Getter

    public String getActivateButtonBackgroundColour() {
        return activateButtonBackgroundColour;
    }

    public Font getActivateButtonFont() {
        // Returns the stored Font reference itself; setters replace that reference with a new Font
        // rather than changing the old one.
        return activateButtonFont;
    }

    public String getActivationDisclaimerAcceptButtonBackgroundColour() {
        return activationDisclaimerAcceptButtonBackgroundColour;
    }

    public Integer getActivationDisclaimerAcceptButtonCornerRadius() {
        // A constant, not a field: no setter changes it, unlike getTicketButtonCornerRadius.
        return 5;
    }

    public Font getActivationDisclaimerAcceptButtonFont() {
        return activationDisclaimerAcceptButtonFont;
    }

    public String getActivationDisclaimerBackgroundColour() {
        return activationDisclaimerBackgroundColour;
    }

    public Font getActivationDisclaimerBodyFont() {
        return activationDisclaimerBodyFont;
    }

    public String getActivationDisclaimerCloseButtonColour() {
        return activationDisclaimerCloseButtonColour;
    }

    public Font getActivationDisclaimerTitleFont() {
        return activationDisclaimerTitleFont;
    }

    public Font getActivationDisclaimerWarningFont() {
        return activationDisclaimerWarningFont;
    }

    public Font getRecentActivationIndicatorFont() {
        return recentActivationIndicatorFont;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public Long getBarcodeRefreshIntervalMilliseconds() {
        // Can return null if the setter was given null, since the field is a boxed Long.
        return barcodeRefreshIntervalMilliseconds;
    }

    public String getBackgroundColour() {
        // A fixed screen background colour; no field or setter backs it.
        return "#F0F0F0";
    }

    public Font getHintLabelFont() {
        return hintLabelFont;
    }

    public String getMultiRiderIndicatorBackgroundColour() {
        return multiRiderIndicatorBackgroundColour;
    }

    public Font getMultiRiderIndicatorFont() {
        return multiRiderIndicatorFont;
    }

    public String getMultiRiderIndicatorDotColour() {
        // A fixed dot colour, independent of multiRiderIndicatorBackgroundColour and its setter.
        return "#FFFFFF";
    }

    public String getNavigationBarBackgroundColour() {
        return navigationBarBackgroundColour;
    }

    public String getNavigationBarTintColour() {
        return navigationBarTintColour;
    }

    public Font getPullToRevealFont() {
        return pullToRevealFont;
    }

    public String getTicketButtonBackgroundColour() {
        return ticketButtonBackgroundColour;
    }

    public Integer getTicketButtonCornerRadius() {
        return ticketButtonCornerRadius;
    }

    public Font getTicketButtonFont() {
        return ticketButtonFont;
    }

    public TicketConfigurableContent getTicketConfigurableContent() {
        return ticketConfigurableContent;
    }

    public Font getTicketNameFont() {
        return ticketNameFont;
    }

    public Integer getTicketSectionCornerRadius() {
        return ticketSectionCornerRadius;
    }

    public Font getTicketStatusHeaderFont() {
        return ticketStatusHeaderFont;
    }

    public Font getTicketStatusSubHeaderFont() {
        return ticketStatusSubHeaderFont;
    }

    public String getVisValBarcodeToggleBackgroundColour() {
        return visValBarcodeToggleBackgroundColour;
    }

    public Integer getVisValCornerRadius() {
        // Fixed at 5 like getActivationDisclaimerAcceptButtonCornerRadius; no setter exists for
        // it.
        return 5;
    }

    public VisualValidationFormat getVisualValidationTextFormatLine1() {
        return visualValidationTextFormatLine1;
    }

    public VisualValidationFormat getVisualValidationTextFormatLine2() {
        return visualValidationTextFormatLine2;
    }

    public Long getRecentActivationIndicatorDisplayDurationMilliseconds() {
        return recentActivationIndicatorDisplayDurationMilliseconds;
    }

    public Font getTicketWarningHeaderFont() {
        return ticketWarningHeaderFont;
    }

    public Font getTicketUseItOrLoseItFont() {
        return ticketUseItOrLoseItFont;
    }

    public String getTicketUseItOrLoseItBackgroundColour() {
        return ticketUseItOrLoseItBackgroundColour;
    }

    public Font getTicketStraplineFont() {
        return ticketStraplineFont;
    }

    public TicketActionsProvider getTicketActionsProvider() {
        // Null until setTicketActionsProvider has been called.
        return ticketActionsProvider;
    }

    public TicketFaceProvider getTicketFaceProvider() {
        return ticketFaceProvider;
    }
}

/*
 * Carries the brand's universal ticket settings as sixteen optional values. The constructor takes
 * each one as given, with no defaults, checks or parsing, and each getter returns its field
 * unchanged. A missing setting stays null all the way to the reader, so every caller chooses its
 * own fallback. Colour strings are not checked here.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * The brand's settings for the universal ticket screens, as read from the configuration file in
 * the ticket faces bundle. Every setting may be missing; colours are hex strings such as
 * "#FF0000".
 */
public class UniversalTicketBrandConfiguration {

    @Nullable private final String defaultLayoutPreset;
    /**
     * The constructor keeps the map it is given rather than a copy, so a caller that changes that
     * map afterwards changes what getTicketFaceHeights returns.
     */
    @Nullable private final Map<String, Integer> ticketFaceHeights;
    @Nullable private final String productNameBackgroundColour;
    @Nullable private final String recentActivationIndicatorBackgroundColour;
    /**
     * A count of seconds. To compare it with epoch milliseconds, multiply by 1000, so 30 becomes
     * 30000. Auto-unboxing it while it is null throws NullPointerException.
     */
    @Nullable private final Long recentActivationIndicatorDurationInSeconds;
    /**
     * Held apart from the two line formats; nothing here picks between the single format and the
     * pair, so that choice belongs to the reader.
     */
    @Nullable private final String visualValidationDateTimeFormat;
    @Nullable private final String visualValidationDateTimeFormatLine1;
    @Nullable private final String visualValidationDateTimeFormatLine2;
    /**
     * Kept as the same map object the constructor received, like ticketFaceHeights.
     */
    @Nullable private final Map<String, String> secondaryBarcodeNames;
    @Nullable private final String activateTicketButtonBackgroundColour;
    /**
     * No unit is stated here; null means the setting was absent, not a radius of zero.
     */
    @Nullable private final Double activateTicketButtonCornerRadius;
    @Nullable private final String fullScreenBackgroundColour;
    @Nullable private final String navigationButtonsTintColour;
    @Nullable private final String dismissButtonTintColour;
    /**
     * Has three states: null when absent, true or false when set. Using getHideTicketPrice()
     * directly as an if condition throws NullPointerException when it is null, while
     * Boolean.TRUE.equals on it treats null as false.
     */
    @Nullable private final Boolean hideTicketPrice;
    /**
     * Null when absent; this class never builds an empty nested configuration in its place.
     */
    @Nullable private final SelectedForValidationBrandConfiguration selectedForValidationConfig;

    /**
     * Sixteen positional parameters, ten of them Strings, so two swapped arguments still compile;
     * keep the order of the fields above.
     */
    public UniversalTicketBrandConfiguration(
            @Nullable final String defaultLayoutPreset,
            @Nullable final Map<String, Integer> ticketFaceHeights,
            @Nullable final String productNameBackgroundColour,
            @Nullable final String recentActivationIndicatorBackgroundColour,
            @Nullable final Long recentActivationIndicatorDurationInSeconds,
            @Nullable final String visualValidationDateTimeFormat,
            @Nullable final String visualValidationDateTimeFormatLine1,
            @Nullable final String visualValidationDateTimeFormatLine2,
            @Nullable final Map<String, String> secondaryBarcodeNames,
            @Nullable final String activateTicketButtonBackgroundColour,
            @Nullable final Double activateTicketButtonCornerRadius,
            @Nullable final String fullScreenBackgroundColour,
            @Nullable final String navigationButtonsTintColour,
            @Nullable final String dismissButtonTintColour,
            @Nullable final Boolean hideTicketPrice,
            @Nullable final SelectedForValidationBrandConfiguration selectedForValidationConfig) {
        this.defaultLayoutPreset = defaultLayoutPreset;
        this.ticketFaceHeights = ticketFaceHeights;
        this.productNameBackgroundColour = productNameBackgroundColour;
        this.recentActivationIndicatorBackgroundColour = recentActivationIndicatorBackgroundColour;
        this.recentActivationIndicatorDurationInSeconds = recentActivationIndicatorDurationInSeconds;
        this.visualValidationDateTimeFormat = visualValidationDateTimeFormat;
        this.visualValidationDateTimeFormatLine1 = visualValidationDateTimeFormatLine1;
        this.visualValidationDateTimeFormatLine2 = visualValidationDateTimeFormatLine2;
        this.secondaryBarcodeNames = secondaryBarcodeNames;
        this.activateTicketButtonBackgroundColour = activateTicketButtonBackgroundColour;
        this.activateTicketButtonCornerRadius = activateTicketButtonCornerRadius;
        this.fullScreenBackgroundColour = fullScreenBackgroundColour;
        this.navigationButtonsTintColour = navigationButtonsTintColour;
        this.dismissButtonTintColour = dismissButtonTintColour;
        this.hideTicketPrice = hideTicketPrice;
        this.selectedForValidationConfig = selectedForValidationConfig;
    }

    @Nullable
    public String getDefaultLayoutPreset() {
        return defaultLayoutPreset;
    }

    @Nullable
    public Map<String, Integer> getTicketFaceHeights() {
        // Returns the held map itself, so a reader that changes it changes it for every later
        // reader.
        return ticketFaceHeights;
    }

    @Nullable
    public String getProductNameBackgroundColour() {
        return productNameBackgroundColour;
    }

    @Nullable
    public String getRecentActivationIndicatorBackgroundColour() {
        return recentActivationIndicatorBackgroundColour;
    }

    @Nullable
    public Long getRecentActivationIndicatorDurationInSeconds() {
        return recentActivationIndicatorDurationInSeconds;
    }

    @Nullable
    public String getVisualValidationDateTimeFormat() {
        return visualValidationDateTimeFormat;
    }

    @Nullable
    public String getVisualValidationDateTimeFormatLine1() {
        return visualValidationDateTimeFormatLine1;
    }

    @Nullable
    public String getVisualValidationDateTimeFormatLine2() {
        return visualValidationDateTimeFormatLine2;
    }

    @Nullable
    public Map<String, String> getSecondaryBarcodeNames() {
        return secondaryBarcodeNames;
    }

    @Nullable
    public String getActivateTicketButtonBackgroundColour() {
        return activateTicketButtonBackgroundColour;
    }

    @Nullable
    public Double getActivateTicketButtonCornerRadius() {
        return activateTicketButtonCornerRadius;
    }

    @Nullable
    public String getFullScreenBackgroundColour() {
        return fullScreenBackgroundColour;
    }

    @Nullable
    public String getNavigationButtonsTintColour() {
        return navigationButtonsTintColour;
    }

    @Nullable
    public String getDismissButtonTintColour() {
        return dismissButtonTintColour;
    }

    @Nullable
    public Boolean getHideTicketPrice() {
        return hideTicketPrice;
    }

    @Nullable
    public SelectedForValidationBrandConfiguration getSelectedForValidationConfig() {
        // May return null, so callers reading nested settings must check it first or risk a
        // NullPointerException.
        return selectedForValidationConfig;
    }
}

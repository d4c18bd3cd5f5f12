/*
 * Holds immutable display settings for a ticket screen: face heights per segment key, date-time
 * format strings, colours, a button corner radius, a layout preset, secondary barcode labels, a
 * nested validation configuration and a price-visibility flag. Values are collected on the nested
 * Builder, whose setters accept null to mean unset. build() requires a layout preset and fills
 * every other unset value with a class default or an empty map. The face-height and barcode-name
 * lookups fall back to defaults for missing keys, so they never return null. Instances compare and
 * hash by all sixteen fields.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TicketDisplayConfiguration {

    public static String DEFAULT_VISUAL_VALIDATION_DATE_TIME_FORMAT_LINE_1 = "HH:mm:ss";
    public static String DEFAULT_VISUAL_VALIDATION_DATE_TIME_FORMAT_LINE_2 = "dd/MM/yyyy";
    public static String DEFAULT_VISUAL_VALIDATION_DATE_TIME_FORMAT = "HH:mm:ss dd/MM/yyyy";

    /**
     * Keyed by segment presentation key and never null, because build() substitutes an empty
     * immutable map; read through getTicketFaceHeight, which supplies the default height for
     * absent keys.
     */
    @Nonnull
    private final Map<String, Integer> ticketFaceHeights;
    /**
     * build() substitutes no default for this field or the two line formats, so each stays null
     * whenever its builder setter was not called or was given null.
     */
    @Nullable
    private final String visualValidationDateTimeFormat;
    @Nullable
    private final String visualValidationDateTimeFormatLine1;
    @Nullable
    private final String visualValidationDateTimeFormatLine2;
    private final int productNameBackgroundColour;
    private final int recentActivationIndicatorBackgroundColour;
    /**
     * Comes from the builder, or from DEFAULT_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS
     * (initially 60) when unset.
     */
    private final long recentActivationIndicatorDurationInSeconds;
    /**
     * Maps a barcode key to a display name; the entry under DEFAULT_SECONDARY_BARCODE_NAME_KEY
     * also serves as the fallback name for every other key.
     */
    @Nonnull
    private final Map<String, String> secondaryBarcodeNames;
    /**
     * The only value that build() insists on; the builder throws rather than invent a preset.
     */
    @Nonnull
    private final String layoutPreset;
    private final int activateTicketButtonBackgroundColour;
    private final float activateTicketButtonCornerRadius;
    private final int fullScreenBackgroundColour;
    private final int navigationButtonsTintColour;
    private final int dismissButtonTintColour;
    @Nonnull
    private final SelectedForValidationConfiguration selectedForValidationConfiguration;
    /**
     * Stored as the inverse of the flag passed to Builder.setHideTicketPrice.
     */
    private final boolean showTicketPrice;

    /**
     * build() reads these defaults when the matching builder value is null; they are not final, so
     * reassigning one affects only configurations built afterwards.
     */
    public static int DEFAULT_PRODUCT_NAME_BACKGROUND_COLOUR = 0xFFE4E4E4;
    static int DEFAULT_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR = 0xFFBE0F0F;

    public static long DEFAULT_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS = 60L;

    /**
     * The key looked up in secondaryBarcodeNames for the fallback name, and the literal returned
     * when that key is also missing.
     */
    static String DEFAULT_SECONDARY_BARCODE_NAME_KEY = "default";
    static String DEFAULT_SECONDARY_BARCODE_NAME_VALUE = "Secondary";
    /**
     * Height returned for any segment key absent from the map; the error height below is returned
     * by every instance regardless of its own settings.
     */
    static int DEFAULT_TICKET_FACE_HEIGHT_VALUE = 300;
    static int DEFAULT_TICKET_FACE_ERROR_HEIGHT_VALUE = 100;

    public static int DEFAULT_ACTIVATE_TICKET_BUTTON_BACKGROUND_COLOUR = 0xFF26AF09;
    /**
     * Has no initializer, so it holds the float default 0.0f unless assigned elsewhere.
     */
    public static float DEFAULT_ACTIVATE_TICKET_BUTTON_CORNER_RADIUS;
    public static int DEFAULT_FULL_SCREEN_BACKGROUND_COLOUR = 0xFFF7F7F7;
    public static int DEFAULT_NAVIGATION_BUTTONS_TINT_COLOUR = 0xFF017FAF;

    public static int DEFAULT_DISMISS_BUTTON_TINT_COLOUR = 0xFF1B1B1B;

    public static boolean DEFAULT_SHOW_TICKET_PRICE = true;

    /**
     * Private, so only Builder.build() creates instances and guarantees the non-null arguments;
     * both maps are stored as the references given, not copied.
     */
    private TicketDisplayConfiguration(
            @Nonnull Map<String, Integer> ticketFaceHeights,
            @Nullable String visualValidationDateTimeFormat,
            @Nullable String visualValidationDateTimeFormatLine1,
            @Nullable String visualValidationDateTimeFormatLine2,
            int productNameBackgroundColour,
            int recentActivationIndicatorBackgroundColour,
            long recentActivationIndicatorDurationInSeconds,
            @Nonnull Map<String, String> secondaryBarcodeNames,
            @Nonnull String layoutPreset,
            int activateTicketButtonBackgroundColour,
            float activateTicketButtonCornerRadius,
            int fullScreenBackgroundColour,
            int navigationButtonsTintColour,
            int dismissButtonTintColour,
            @Nonnull SelectedForValidationConfiguration selectedForValidationConfiguration,
            boolean showTicketPrice) {
        this.ticketFaceHeights = ticketFaceHeights;
        this.visualValidationDateTimeFormat = visualValidationDateTimeFormat;
        this.visualValidationDateTimeFormatLine1 = visualValidationDateTimeFormatLine1;
        this.visualValidationDateTimeFormatLine2 = visualValidationDateTimeFormatLine2;
        this.productNameBackgroundColour = productNameBackgroundColour;
        this.recentActivationIndicatorBackgroundColour =
                recentActivationIndicatorBackgroundColour;
        this.recentActivationIndicatorDurationInSeconds =
                recentActivationIndicatorDurationInSeconds;
        this.secondaryBarcodeNames = secondaryBarcodeNames;
        this.layoutPreset = layoutPreset;
        this.activateTicketButtonBackgroundColour = activateTicketButtonBackgroundColour;
        this.activateTicketButtonCornerRadius = activateTicketButtonCornerRadius;
        this.fullScreenBackgroundColour = fullScreenBackgroundColour;
        this.navigationButtonsTintColour = navigationButtonsTintColour;
        this.dismissButtonTintColour = dismissButtonTintColour;
        this.selectedForValidationConfiguration = selectedForValidationConfiguration;
        this.showTicketPrice = showTicketPrice;
    }

    /**
     * Package-private access to the stored map itself, without the default fallback that
     * getTicketFaceHeight applies.
     */
    @Nonnull
    Map<String, Integer> getTicketFaceHeights() {
        return ticketFaceHeights;
    }

    /**
     * Falls back to DEFAULT_TICKET_FACE_HEIGHT_VALUE both when the key is absent and when it maps
     * to null; with {"a"=450}, key "a" gives 450 and key "b" gives 300.
     */
    @Nonnull
    public Integer getTicketFaceHeight(@Nonnull final String segmentPresentationKey) {
        final Integer ticketFaceHeight = ticketFaceHeights.get(segmentPresentationKey);
        if (ticketFaceHeight != null) {
            return ticketFaceHeight;
        }
        return DEFAULT_TICKET_FACE_HEIGHT_VALUE;
    }

    /**
     * Ignores instance state and returns the class default, initially 100.
     */
    public int getTicketFaceErrorHeight() {
        return DEFAULT_TICKET_FACE_ERROR_HEIGHT_VALUE;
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

    public int getProductNameBackgroundColour() {
        return productNameBackgroundColour;
    }

    public int getRecentActivationIndicatorBackgroundColour() {
        return recentActivationIndicatorBackgroundColour;
    }

    public long getRecentActivationIndicatorDurationInSeconds() {
        return recentActivationIndicatorDurationInSeconds;
    }

    @Nonnull
    Map<String, String> getSecondaryBarcodeNames() {
        return secondaryBarcodeNames;
    }

    /**
     * Two-level fallback: the map's entry under "default", otherwise the literal "Secondary".
     */
    @Nonnull
    public String getDefaultSecondaryBarcodeName() {
        final String secondaryBarcodeName =
                secondaryBarcodeNames.get(DEFAULT_SECONDARY_BARCODE_NAME_KEY);
        if (secondaryBarcodeName != null) {
            return secondaryBarcodeName;
        }
        return DEFAULT_SECONDARY_BARCODE_NAME_VALUE;
    }

    /**
     * Three-step resolution: with {"default"="Backup", "qr"="QR"}, key "qr" gives "QR" and key
     * "pdf" gives "Backup"; with an empty map, any key gives "Secondary".
     */
    @Nonnull
    public String getSecondaryBarcodeName(@Nonnull final String secondaryBarcodeNameKey) {
        final String secondaryBarcodeName =
                secondaryBarcodeNames.get(secondaryBarcodeNameKey);
        if (secondaryBarcodeName != null) {
            return secondaryBarcodeName;
        }
        return getDefaultSecondaryBarcodeName();
    }

    @Nonnull
    public String getLayoutPreset() {
        return layoutPreset;
    }

    public int getActivateTicketButtonBackgroundColour() {
        return activateTicketButtonBackgroundColour;
    }

    public float getActivateTicketButtonCornerRadius() { return activateTicketButtonCornerRadius; }

    public int getFullScreenBackgroundColour() {
        return fullScreenBackgroundColour;
    }

    public int getNavigationButtonsTintColour() { return navigationButtonsTintColour; }

    public int getDismissButtonTintColour() { return dismissButtonTintColour; }

    @Nonnull
    public SelectedForValidationConfiguration getSelectedForValidationConfiguration() {
        return selectedForValidationConfiguration;
    }

    public boolean getShowTicketPrice() {
        return showTicketPrice;
    }

    /**
     * Compares the primitives first, then the objects. The float uses Float.compare, so NaN equals
     * NaN while 0.0f and -0.0f differ, which agrees with how the boxed Float is hashed. Only the
     * three format strings may be null, so Objects.equals is used for them alone.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        TicketDisplayConfiguration that = (TicketDisplayConfiguration) other;
        return productNameBackgroundColour == that.productNameBackgroundColour &&
                recentActivationIndicatorBackgroundColour ==
                        that.recentActivationIndicatorBackgroundColour &&
                recentActivationIndicatorDurationInSeconds ==
                        that.recentActivationIndicatorDurationInSeconds &&
                activateTicketButtonBackgroundColour == that.activateTicketButtonBackgroundColour &&
                Float.compare(that.activateTicketButtonCornerRadius, activateTicketButtonCornerRadius) == 0 &&
                fullScreenBackgroundColour == that.fullScreenBackgroundColour &&
                navigationButtonsTintColour == that.navigationButtonsTintColour &&
                dismissButtonTintColour == that.dismissButtonTintColour &&
                showTicketPrice == that.showTicketPrice &&
                ticketFaceHeights.equals(that.ticketFaceHeights) &&
                Objects.equals(visualValidationDateTimeFormat, that.visualValidationDateTimeFormat) &&
                Objects.equals(visualValidationDateTimeFormatLine1, that.visualValidationDateTimeFormatLine1) &&
                Objects.equals(visualValidationDateTimeFormatLine2, that.visualValidationDateTimeFormatLine2) &&
                secondaryBarcodeNames.equals(that.secondaryBarcodeNames) &&
                layoutPreset.equals(that.layoutPreset) &&
                selectedForValidationConfiguration.equals(that.selectedForValidationConfiguration);
    }

    /**
     * Covers the same sixteen fields as equals, so equal instances get equal hashes; the maps
     * contribute by content.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                ticketFaceHeights,
                visualValidationDateTimeFormat,
                visualValidationDateTimeFormatLine1,
                visualValidationDateTimeFormatLine2,
                productNameBackgroundColour,
                recentActivationIndicatorBackgroundColour,
                recentActivationIndicatorDurationInSeconds,
                secondaryBarcodeNames,
                layoutPreset,
                activateTicketButtonBackgroundColour,
                activateTicketButtonCornerRadius,
                fullScreenBackgroundColour,
                navigationButtonsTintColour,
                dismissButtonTintColour,
                showTicketPrice,
                selectedForValidationConfiguration);
    }

    /**
     * Each call returns a fresh builder with every field unset.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every field starts null, meaning unset. Setters overwrite the field and return this for
     * chaining, and passing null puts a field back to unset so build() uses its default. build()
     * reads the fields without clearing them, so one builder can produce several configurations,
     * and those configurations share the same map references.
     */
    public static class Builder {

        @Nullable
        private Map<String, Integer> ticketFaceHeights;
        @Nullable
        private String visualValidationDateTimeFormat;
        @Nullable
        private String visualValidationDateTimeFormatLine1;
        @Nullable
        private String visualValidationDateTimeFormatLine2;
        @Nullable
        private Integer productNameBackgroundColour;
        @Nullable
        private Integer recentActivationIndicatorBackgroundColour;
        @Nullable
        private Long recentActivationIndicatorDurationInSeconds;
        @Nullable
        private Map<String, String> secondaryBarcodeNames;
        @Nullable
        private String layoutPreset;
        @Nullable
        private Integer activateTicketButtonBackgroundColour;
        @Nullable
        private Float activateTicketButtonCornerRadius;
        @Nullable
        private Integer fullScreenBackgroundColour;
        @Nullable
        private Integer navigationButtonsTintColour;
        @Nullable
        private Integer dismissButtonTintColour;
        @Nullable
        private SelectedForValidationConfiguration selectedForValidationConfiguration;
        @Nullable
        private Boolean showTicketPrice;

        public Builder setTicketFaceHeights(
                @Nullable final Map<String, Integer> ticketFaceHeights) {
            this.ticketFaceHeights = ticketFaceHeights;
            return this;
        }

        public Builder setProductNameBackgroundColour(
                @Nullable final Integer productNameBackgroundColour) {
            this.productNameBackgroundColour = productNameBackgroundColour;
            return this;
        }

        public Builder setRecentActivationIndicatorBackgroundColour(
                @Nullable final Integer recentActivationIndicatorBackgroundColour) {
            this.recentActivationIndicatorBackgroundColour = recentActivationIndicatorBackgroundColour;
            return this;
        }

        public Builder setVisualValidationDateTimeFormat(
                @Nullable final String visualValidationDateTimeFormat) {
            this.visualValidationDateTimeFormat = visualValidationDateTimeFormat;
            return this;
        }

        public Builder setVisualValidationDateTimeFormatLine1(
                @Nullable final String visualValidationDateTimeFormatLine1) {
            this.visualValidationDateTimeFormatLine1 = visualValidationDateTimeFormatLine1;
            return this;
        }

        public Builder setVisualValidationDateTimeFormatLine2(
                @Nullable final String visualValidationDateTimeFormatLine2) {
            this.visualValidationDateTimeFormatLine2 = visualValidationDateTimeFormatLine2;
            return this;
        }

        public Builder setRecentActivationIndicatorDurationInSeconds(
                @Nullable final Long recentActivationIndicatorDurationInSeconds) {
            this.recentActivationIndicatorDurationInSeconds =
                    recentActivationIndicatorDurationInSeconds;
            return this;
        }

        public Builder setSecondaryBarcodeNames(
                @Nullable final Map<String, String> secondaryBarcodeNames) {
            this.secondaryBarcodeNames = secondaryBarcodeNames;
            return this;
        }

        public Builder setLayoutPreset(@Nullable final String layoutPreset) {
            this.layoutPreset = layoutPreset;
            return this;
        }

        public Builder setActivateTicketButtonBackgroundColour(
                @Nullable final Integer activateTicketButtonBackgroundColour) {
            this.activateTicketButtonBackgroundColour = activateTicketButtonBackgroundColour;
            return this;
        }

        public Builder setActivateTicketButtonCornerRadius(
                @Nullable final Float activateTicketButtonCornerRadius) {
            this.activateTicketButtonCornerRadius = activateTicketButtonCornerRadius;
            return this;
        }

        public Builder setFullScreenBackgroundColour(
                @Nullable final Integer fullScreenBackgroundColour) {
            this.fullScreenBackgroundColour = fullScreenBackgroundColour;
            return this;
        }

        public Builder setNavigationButtonsTintColour(
                @Nullable final Integer navigationButtonsTintColour) {
            this.navigationButtonsTintColour = navigationButtonsTintColour;
            return this;
        }

        public Builder setDismissButtonTintColour(
                @Nullable final Integer dismissButtonTintColour) {
            this.dismissButtonTintColour = dismissButtonTintColour;
            return this;
        }

        /**
         * Annotated non-null, but build() still checks the field because this setter may never
         * have been called.
         */
        public Builder setSelectedForValidationConfiguration(
                @Nonnull final SelectedForValidationConfiguration selectedForValidationConfiguration) {
            this.selectedForValidationConfiguration = selectedForValidationConfiguration;
            return this;
        }

        /**
         * Inverts the flag on the way in: true stores showTicketPrice false, false stores true,
         * and null resets it to unset so build() falls back to DEFAULT_SHOW_TICKET_PRICE,
         * initially true.
         */
        public Builder setHideTicketPrice(@Nullable final Boolean hideTicketPrice) {

            // The explicit null branch is needed because unboxing a null hideTicketPrice for the
            // negation would throw NullPointerException.
            if (hideTicketPrice != null) {
                this.showTicketPrice = !hideTicketPrice;
            } else {
                this.showTicketPrice = null;
            }

            return this;
        }

        /**
         * Throws the checked BuilderException when no layout preset was set. Every other unset
         * value is replaced at this moment: boxed values are unboxed into primitives after their
         * null check, absent maps become Collections.emptyMap(), and the validation configuration
         * comes from a new SelectedForValidationConfiguration.Builder with no setters called.
         * Defaults are read now, so the statics' current values apply.
         */
        public TicketDisplayConfiguration build() throws BuilderException {

            // Checked before construction, so no instance can exist without a layout preset.
            if (layoutPreset == null) {
                throw new BuilderException("Layout preset required");
            }

            // Arguments follow the private constructor's positional order. Several share a type,
            // such as the int colours, so two swapped arguments would still compile.
            return new TicketDisplayConfiguration(
                    this.ticketFaceHeights != null ? this.ticketFaceHeights : Collections.emptyMap(),
                    this.visualValidationDateTimeFormat,
                    this.visualValidationDateTimeFormatLine1,
                    this.visualValidationDateTimeFormatLine2,
                    this.productNameBackgroundColour != null ?
                            this.productNameBackgroundColour : DEFAULT_PRODUCT_NAME_BACKGROUND_COLOUR,
                    this.recentActivationIndicatorBackgroundColour != null ?
                            this.recentActivationIndicatorBackgroundColour : DEFAULT_RECENT_ACTIVATION_INDICATOR_BACKGROUND_COLOUR,
                    this.recentActivationIndicatorDurationInSeconds != null ?
                            this.recentActivationIndicatorDurationInSeconds : DEFAULT_RECENT_ACTIVATION_INDICATOR_DURATION_IN_SECONDS,
                    this.secondaryBarcodeNames != null ? this.secondaryBarcodeNames : Collections.emptyMap(),
                    layoutPreset,
                    this.activateTicketButtonBackgroundColour != null ?
                            this.activateTicketButtonBackgroundColour : DEFAULT_ACTIVATE_TICKET_BUTTON_BACKGROUND_COLOUR,
                    this.activateTicketButtonCornerRadius != null ?
                            this.activateTicketButtonCornerRadius : DEFAULT_ACTIVATE_TICKET_BUTTON_CORNER_RADIUS,
                    this.fullScreenBackgroundColour != null ?
                            this.fullScreenBackgroundColour : DEFAULT_FULL_SCREEN_BACKGROUND_COLOUR,
                    this.navigationButtonsTintColour != null ?
                            this.navigationButtonsTintColour : DEFAULT_NAVIGATION_BUTTONS_TINT_COLOUR,
                    this.dismissButtonTintColour != null ?
                            this.dismissButtonTintColour : DEFAULT_DISMISS_BUTTON_TINT_COLOUR,
                    this.selectedForValidationConfiguration != null ?
                            this.selectedForValidationConfiguration : new SelectedForValidationConfiguration.Builder().build(),
                    this.showTicketPrice != null ? this.showTicketPrice : DEFAULT_SHOW_TICKET_PRICE);
        }
    }

    /**
     * Checked, so every caller of build() must catch or declare it; it carries only a message.
     */
    public static class BuilderException extends Exception {
        public BuilderException(String s) {
            super(s);
        }
    }
}

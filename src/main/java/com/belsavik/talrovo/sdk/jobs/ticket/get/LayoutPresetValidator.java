package com.belsavik.talrovo.sdk.jobs.ticket.get;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Chooses the layout of a universal ticket's screen: the ticket's own preset, else the brand's
 * default, else the layout named after the ticket's default validation method ("BARCODE" or
 * "VISUAL"), the barcode one when the method is neither.
 */
final class LayoutPresetValidator {

    static final String BARCODE = "BARCODE";
    static final String VISUAL = "VISUAL";

    private LayoutPresetValidator() {
    }

    /**
     * Never rejects anything: it always answers one of the two presets or a preset passed in
     * unchanged.
     */
    @Nonnull
    static String validate(@Nullable final String layoutPreset,
                           @Nullable final String defaultValidationMethod,
                           @Nullable final String defaultLayoutPreset) {
        // The ticket's own preset wins over the brand default. The validation method is only
        // consulted when both are absent.
        if (layoutPreset != null) {
            return layoutPreset;
        }
        if (defaultLayoutPreset != null) {
            return defaultLayoutPreset;
        }
        // Comparison is exact and case-sensitive. "visual", null or any other method gives
        // BARCODE.
        return VISUAL.equals(defaultValidationMethod) ? VISUAL : BARCODE;
    }
}

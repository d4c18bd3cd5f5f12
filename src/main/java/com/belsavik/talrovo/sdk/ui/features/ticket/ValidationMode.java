package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.content.res.Resources;

import com.belsavik.talrovo.sdk.R;

/**
 * How an active ticket is shown for validation: as a barcode for a scanner, or as colour bars for
 * visual inspection. UNDEFINED lets the ticket's default validation method choose; until then it
 * is laid out as the colour bars are.
 */
public enum ValidationMode {
    /**
     * Uses the colour bars' height, so nothing resizes if the default method then picks visual
     * validation.
     */
    UNDEFINED(R.dimen.com_belsavik_talrovo_sdk_validation_vis_val_height),
    BARCODE(R.dimen.com_belsavik_talrovo_sdk_validation_barcode_height),
    VISUAL_VALIDATOR(R.dimen.com_belsavik_talrovo_sdk_validation_vis_val_height);

    private final int heightDimenId;

    ValidationMode(final int heightDimenId) {
        this.heightDimenId = heightDimenId;
    }

    /**
     * The height of the validation area in this mode; the barcode is also drawn this size.
     */
    public int getHeightPixels(final Resources resources) {
        // Rounded to whole pixels, and at least 1 for any non-zero size.
        return resources.getDimensionPixelSize(heightDimenId);
    }
}

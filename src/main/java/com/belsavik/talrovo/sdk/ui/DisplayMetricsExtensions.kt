package com.belsavik.talrovo.sdk.ui

import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * Convert a value in "density-independent pixels" (dp) to pixels.
 */
fun DisplayMetrics.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this)
}

/**
 * Convert a value in "scale-independent pixels" (sp) to pixels.
 */
fun DisplayMetrics.spToPx(sp: Float): Float {
    // Unlike dp, the sp result also follows the user's font scale setting, so it can change while
    // the display stays the same.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this)
}

/**
 * Convert a value in millimeters to pixels.
 */
fun DisplayMetrics.mmToPx(mm: Float): Float {
    // Uses the display's physical xdpi, so the same millimetre value gives a physical size rather
    // than a density bucket size.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, this)
}

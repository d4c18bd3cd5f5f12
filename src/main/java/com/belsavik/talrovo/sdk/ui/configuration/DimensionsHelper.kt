package com.belsavik.talrovo.sdk.ui.configuration

import android.util.DisplayMetrics

import com.belsavik.talrovo.sdk.ui.dpToPx

/**
 * Converts the configuration's sizes, given in dp, to pixels for the display the SDK was built
 * with, for Java callers that can't use the [DisplayMetrics] extensions.
 */
class DimensionsHelper(private val displayMetrics: DisplayMetrics) {

    /**
     * Uses the metrics captured at construction, so a later density change is not seen.
     */
    fun dpToPx(dp: Float): Float = displayMetrics.dpToPx(dp)
}

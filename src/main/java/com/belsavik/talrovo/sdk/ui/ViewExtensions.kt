package com.belsavik.talrovo.sdk.ui

import android.util.DisplayMetrics
import android.view.View

/**
 * Gets the display metrics for the [View].
 */
val View.displayMetrics: DisplayMetrics get() = resources.displayMetrics

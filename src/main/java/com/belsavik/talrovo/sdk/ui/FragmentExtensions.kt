package com.belsavik.talrovo.sdk.ui

import android.util.DisplayMetrics

import androidx.fragment.app.Fragment

/**
 * Gets the display metrics for the [Fragment].
 */
val Fragment.displayMetrics: DisplayMetrics
    get() = resources.displayMetrics

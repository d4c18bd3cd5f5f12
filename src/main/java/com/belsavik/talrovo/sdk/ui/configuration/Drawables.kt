package com.belsavik.talrovo.sdk.ui.configuration

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * Tints the [Drawable] with the colour specified by the HTML colour code, e.g. #fff
 */
fun Drawable.setTintColor(tintColourHex: String) {
    // parseColor throws IllegalArgumentException for a string it cannot parse, which includes the
    // #fff form from the doc comment.
    setTintColor(Color.parseColor(tintColourHex))
}

/**
 * Tints the [Drawable] with the colour specified by the [Int] value, e.g. [Color.WHITE]
 */
fun Drawable.setTintColor(@ColorInt tintColour: Int) {
    // Mutables are required as otherwise the colour filters can be shared amongst multiple
    // drawables as they affect the internal state.
    mutate()
    // SRC_ATOP keeps the drawable's alpha and paints the tint colour over it.
    setColorFilter(tintColour, PorterDuff.Mode.SRC_ATOP)
}

package com.belsavik.talrovo.sdk.ui.configuration

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * Tints drawables for Java callers, through the [Drawable] extensions in Drawables.kt.
 */
class DrawableHelper {

    /**
     * Use this overload for a hex colour string; the extension parses it.
     */
    fun setDrawableTintColor(drawable: Drawable, tintColourHex: String) {
        drawable.setTintColor(tintColourHex)
    }

    fun setDrawableTintColor(drawable: Drawable, @ColorInt tintColour: Int) {
        drawable.setTintColor(tintColour)
    }
}

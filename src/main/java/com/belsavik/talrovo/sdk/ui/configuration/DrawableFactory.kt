package com.belsavik.talrovo.sdk.ui.configuration

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.DisplayMetrics

import com.belsavik.talrovo.sdk.ui.dpToPx

/**
 * A set of utilities for generating styled drawables based on their specifications.
 */
class DrawableFactory(private val displayMetrics: DisplayMetrics) {

    /**
     * Generate a basic [Drawable] that is filled with the [backgroundColour]and has a uniform corner
     * radius of a [cornerRadius] DP.
     *
     * @see dpToPx
     */
    fun create(backgroundColour: Int, cornerRadius: Float): Drawable {
        val cornerRadiusPixels = displayMetrics.dpToPx(cornerRadius)
        val drawable = create(backgroundColour, null)
        drawable.cornerRadius = cornerRadiusPixels
        return drawable
    }

    /**
     * Generate a basic [Drawable] that is filled with the [backgroundColour] and has corner
     * radii in DP units that are set by the individual parameters. The [borderColour] is the colour
     * of the border around the shape, and can be set to null if you don't want a border. Set
     * [borderWidth] to control the width of the border in DP, defaults to 1 DP.
     *
     * @see dpToPx
     */
    @JvmOverloads
    fun create(
        backgroundColour: Int,
        topLeftCornerRadius: Float,
        topRightCornerRadius: Float,
        bottomRightCornerRadius: Float,
        bottomLeftCornerRadius: Float,
        borderColour: Int? = null,
        borderWidth: Float = 1f
    ): Drawable {
        val topLeftCornerRadiusPixels = displayMetrics.dpToPx(topLeftCornerRadius)
        val topRightCornerRadiusPixels = displayMetrics.dpToPx(topRightCornerRadius)
        val bottomRightCornerRadiusPixels = displayMetrics.dpToPx(bottomRightCornerRadius)
        val bottomLeftCornerRadiusPixels = displayMetrics.dpToPx(bottomLeftCornerRadius)
        // GradientDrawable reads radii as x and y pairs in clockwise order from top left, which is
        // why each radius is listed twice.
        val radii = floatArrayOf(
            topLeftCornerRadiusPixels, topLeftCornerRadiusPixels,
            topRightCornerRadiusPixels, topRightCornerRadiusPixels,
            bottomRightCornerRadiusPixels, bottomRightCornerRadiusPixels,
            bottomLeftCornerRadiusPixels, bottomLeftCornerRadiusPixels
        )
        val drawable = create(backgroundColour, borderColour, borderWidth)
        // Setting cornerRadii overrides any single cornerRadius already set on the drawable.
        drawable.cornerRadii = radii
        return drawable
    }

    /**
     * Returns a [Drawable] with two layers. There is a foreground of [backgroundColour] and a
     * background, or "shadow", of [shadowColour]. The layers are offset, giving the impression of
     * a shadow. Similarly to [create], the [cornerRadius] sets the rounding on the corners in DP.
     *
     * @see dpToPx
     */
    fun createDrawableWithShadow(backgroundColour: Int, shadowColour: Int, cornerRadius: Float): Drawable {
        val foregroundDrawable = create(backgroundColour, cornerRadius)
        val shadowDrawable = create(shadowColour, cornerRadius)
        // With a 2 dp offset, 2 px at a density of 1.0 and 6 px at 3.0, the shadow layer shows
        // only below the front layer.
        val shadowBottomAndSide = displayMetrics.dpToPx(2f).toInt()
        // The order sets the drawing order: index 0 is the shadow and is drawn first, and index 1
        // is the foreground drawn on top.
        val layerDrawable = LayerDrawable(arrayOf(shadowDrawable, foregroundDrawable))
        // Only the foreground's bottom is inset, so the shadow shows at the bottom edge only and
        // not at the sides.
        layerDrawable.setLayerInset(
            1,
            0,
            0,
            0,
            shadowBottomAndSide
        )
        return layerDrawable
    }

    private fun create(backgroundColour: Int, borderColour: Int?, borderWidth: Float = 1f): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(backgroundColour)
        // A zero or negative width adds no stroke even when a colour is given.
        if (borderColour != null && borderWidth > 0) {
            // toInt truncates, so a border under 1 px, such as 0.5 dp at a density of 1.5 giving
            // 0.75 px, becomes 0, a hairline stroke.
            drawable.setStroke(displayMetrics.dpToPx(borderWidth).toInt(), borderColour)
        }
        return drawable
    }
}

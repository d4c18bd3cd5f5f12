/*
 * Button extensions that set a left compound drawable and build a state-dependent rounded
 * background. addTintedLeftDrawable loads a drawable resource, tints a private copy with the
 * button's text colour list, and passes it to addLeftDrawable. addLeftDrawable keeps whatever top,
 * right and bottom drawables are already set. setBackground asks DrawableFactory for a shadowed
 * drawable for the normal state and a plain one for the disabled state, then combines them in a
 * StateListDrawable.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.components

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.belsavik.talrovo.sdk.ui.configuration.DrawableFactory
import com.belsavik.talrovo.sdk.ui.displayMetrics

@Suppress("DEPRECATION")
internal fun Button.addTintedLeftDrawable(drawableId: Int) {
    // If the resource resolves to null, the button is left unchanged.
    ContextCompat.getDrawable(context, drawableId)?.let { drawable ->
        // Wrap a mutated copy so the tint only applies to this button
        val wrapped = DrawableCompat.wrap(drawable.mutate())

        // Tint with the button's text colours
        DrawableCompat.setTintList(wrapped, textColors)

        addLeftDrawable(wrapped)
    }
}

internal fun Button.addLeftDrawable(drawable: Drawable) {
    // Indices 1 to 3 of compoundDrawables are the top, right and bottom slots, so only the left
    // slot is replaced.
    setCompoundDrawablesWithIntrinsicBounds(
        drawable,
        compoundDrawables[1],
        compoundDrawables[2],
        compoundDrawables[3]
    )
}

internal fun Button.setBackground(defaultStateColor: Int, disabledStateColor: Int, shadowColor: Int, cornerRadius: Float) {
    val displayMetrics = this.displayMetrics
    val factory = DrawableFactory(displayMetrics)
    val background = factory.createDrawableWithShadow(defaultStateColor, shadowColor, cornerRadius)
    val disabledBackground = factory.create(disabledStateColor, cornerRadius)

    val stateListDrawable = StateListDrawable()
    // The disabled entry must come first: StateListDrawable uses the first matching entry, and the
    // empty state set below matches every state.
    stateListDrawable.addState(
        intArrayOf(-android.R.attr.state_enabled),
        disabledBackground
    )
    stateListDrawable.addState(
        intArrayOf(),
        background
    )
    this.background = stateListDrawable
}

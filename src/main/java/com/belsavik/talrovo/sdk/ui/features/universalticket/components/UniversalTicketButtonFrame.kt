package com.belsavik.talrovo.sdk.ui.features.universalticket.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.belsavik.talrovo.sdk.R
import com.belsavik.talrovo.sdk.ui.configuration.DrawableFactory
import com.belsavik.talrovo.sdk.ui.dpToPx
import com.belsavik.talrovo.sdk.ui.displayMetrics

/**
 * The [UniversalTicketButtonFrame] class is a container for a button (with click and press effect) for the Universal
 * Ticket SDK.
 *
 * The button is put inside a [FrameLayout] that contains the remaining drawing for handling the click and press
 * effects.
 *
 * @param context the context.
 * @param attrs attrs from the style.
 * @param defStyleAttr defStyleAttr from the style.
 * @param backgroundColour dynamic background colour.
 * @param text dynamic button text.
 * @param cornerRadius dynamic button corner radius.
 */
class UniversalTicketButtonFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var backgroundColour: Int = Color.BLACK,
    private var text: CharSequence = "",
    private var cornerRadius: Float = 0f
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Created on first access, which happens in init, so every frame holds exactly one button that
     * is added as its only child.
     */
    private val button by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The four-argument constructor takes the style resource directly, so padding and text
            // appearance come from the style.
            Button(context, null, 0, R.style.TalroVoSDKUniversalTicketButton)
        } else {
            // The style constructor needs API 21, so padding and text appearance are applied by hand
            Button(context).apply {
                this@UniversalTicketButtonFrame.displayMetrics.run {
                    val padding = dpToPx(16f).toInt()
                    setPadding(padding, padding, padding, padding)
                }
                ButtonCompat.setTextAppearance(this, R.style.TalroVoSDKUniversalTicketButton)
                isAllCaps = false
            }
        }.apply {
            // Match parent width so the button fills the frame and the pressed foreground lines up
            // with it.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Only the frame handles clicks and focus
            isClickable = false
            isFocusable = false
        }
    }

    private val textColour: Int = Color.WHITE
    private val pressedStateColour: Int = Color.parseColor("#66000000")
    private val shadowColour: Int = Color.parseColor("#33000000")
    private val disabledStateColour: Int = Color.parseColor("#FFE4E4E4")

    /**
     * Starts null, so the check in init never adds a drawable; a left drawable only appears after
     * setLeftDrawable is called.
     */
    private var leftDrawable: Int? = null

    /**
     * The frame takes the clicks and focus that the button gives up, so listeners must be set on
     * the frame.
     */
    init {
        this.isClickable = true
        this.isFocusable = true

        button.text = text

        button.setTextColor(textColour)

        // The left drawable is optional
        leftDrawable?.let { button.addTintedLeftDrawable(it) }

        // Background and foreground both depend on backgroundColour and cornerRadius, so they are
        // rebuilt together.
        updateBackground()

        updateForeground()

        addView(button)
    }

    /**
     * Updates the background, foreground and corner radius for the button.
     */
    fun setBackgroundWithCornerRadius(backgroundColour: Int, cornerRadius: Float) {
        this.backgroundColour = backgroundColour
        this.cornerRadius = cornerRadius
        // Both layers are rebuilt so the pressed overlay keeps the same corner radius as the new
        // background.
        updateBackground()
        updateForeground()
    }

    /**
     * Sets the button text.
     */
    fun setButtonText(text: CharSequence) {
        this.text = text
        button.text = text
    }

    /**
     * Sets the button id.
     */
    fun setButtonId(@IdRes buttonId: Int) {
        // Only the inner button's id changes; the frame keeps its own id.
        button.id = buttonId
    }

    /**
     * Sets the left drawable to display in the button.
     */
    fun setLeftDrawable(@DrawableRes leftDrawable: Int?) {
        this.leftDrawable = leftDrawable
        // Passing null clears all four compound drawables rather than leaving a stale icon.
        leftDrawable?.let { button.addTintedLeftDrawable(it) }
            ?: run { button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0) }
    }

    /**
     * Enabled state is mirrored to the button so its disabled background colour is shown, since
     * the frame is what users click.
     */
    public override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button.isEnabled = enabled
    }

    private fun updateBackground() {
        button.setBackground(
            defaultStateColor = backgroundColour,
            disabledStateColor = disabledStateColour,
            shadowColor = shadowColour,
            cornerRadius = cornerRadius
        )
    }

    private fun updateForeground() {
        // Pressed state is drawn as an extra foreground layer
        foreground = displayMetrics.run {
            // Only the pressed state has a drawable, so in every other state the foreground draws
            // nothing.
            StateListDrawable().apply {
                addState(
                    intArrayOf(
                        android.R.attr.state_pressed
                    ),
                    DrawableFactory(this@run).create(
                        backgroundColour = pressedStateColour,
                        cornerRadius = cornerRadius
                    )
                )
            }
        }
    }
}

/*
 * Three extensions style universal ticket text views. Each applies its own text appearance style
 * and gravity, and all three use the same line spacing.
 */
package com.belsavik.talrovo.sdk.ui.features.universalticket.components

import android.view.Gravity
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.belsavik.talrovo.sdk.R

internal fun TextView.setUniversalTicketTitleTextAppearance() {
    TextViewCompat.setTextAppearance(this, R.style.TalroVoSDKUniversalTitleTextAppearance)
    gravity = Gravity.START
    setLineSpacing(0f, 1.4f)
}

internal fun TextView.setUniversalTicketMainTextAppearance() {
    TextViewCompat.setTextAppearance(this, R.style.TalroVoSDKUniversalMainTextAppearance)
    // Main text is centred, while the title and body extensions start-align.
    gravity = Gravity.CENTER
    setLineSpacing(0f, 1.4f)
}

internal fun TextView.setUniversalTicketBodyTextAppearance() {
    TextViewCompat.setTextAppearance(this, R.style.TalroVoSDKUniversalTicketBodyTextAppearance)
    gravity = Gravity.START
    setLineSpacing(0f, 1.4f)
}

/*
 * Applies a text appearance style resource to a button, calling the one-argument setter on API 23
 * and later and the older context-taking setter on earlier releases.
 */
@file:Suppress("DEPRECATION")

package com.belsavik.talrovo.sdk.ui.features.universalticket.components

import android.os.Build
import android.widget.Button

internal class ButtonCompat {
    companion object {
        @SuppressWarnings("DEPRECATION")
        internal fun setTextAppearance(button: Button, resID: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                button.setTextAppearance(resID)
            } else {
                button.setTextAppearance(button.context, resID)
            }
        }
    }
}

/*
 * Builds replacement Font objects through Font.Builder for screen configurations, either swapping
 * face, style and size or only the colour, and copying the remaining attributes from the old Font.
 */
package com.belsavik.talrovo.sdk.ui.configuration.screens.base;

import android.graphics.Typeface;

public abstract class BaseScreenConfiguration {

    /**
     * Keeps only the colour of originalFont, and sizeDp goes to setSizeSp unchanged.
     */
    protected Font getFont(Font originalFont, Typeface typeface, int style, int sizeDp) {
        return new Font.Builder()
                .setColor(originalFont.getColor())
                .setSizeSp(sizeDp)
                .setStyle(style)
                .setTypeface(typeface)
                .build();
    }

    protected Font getFont(Font originalFont, String colour) {
        return new Font.Builder()
                .setColor(colour)
                .setSizeSp(originalFont.getSizeSp())
                .setStyle(originalFont.getStyle())
                .setTypeface(originalFont.getTypeface())
                .build();
    }
}

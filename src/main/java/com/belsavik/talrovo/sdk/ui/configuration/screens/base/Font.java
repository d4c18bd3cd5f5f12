package com.belsavik.talrovo.sdk.ui.configuration.screens.base;

import android.graphics.Typeface;

/**
 * A text style of the configurable screens: size in sp, typeface, style (Typeface.NORMAL,
 * Typeface.BOLD...) and colour as a hex string. Fonts never change; the screen configurations
 * build a new one for each change.
 */
public final class Font {

    private final int sizeSp;
    private final Typeface typeface;
    private final int style;
    private final String color;

    public Font(final int sizeSp, final Typeface typeface, final int style, final String color) {
        this.sizeSp = sizeSp;
        this.typeface = typeface;
        this.style = style;
        this.color = color;
    }

    public int getSizeSp() {
        return sizeSp;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getStyle() {
        return style;
    }

    public String getColor() {
        return color;
    }

    /**
     * Unset fields keep their defaults: size 0, a null typeface, style 0 (Typeface.NORMAL) and a
     * null colour.
     */
    public static class Builder {

        private int sizeSp;
        private Typeface typeface;
        private int style;
        private String color;

        public Builder setSizeSp(final int sizeSp) {
            this.sizeSp = sizeSp;
            return this;
        }

        public Builder setTypeface(final Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setStyle(final int style) {
            this.style = style;
            return this;
        }

        public Builder setColor(final String color) {
            this.color = color;
            return this;
        }

        /**
         * Each call makes a new Font, so reusing the builder never changes fonts already built.
         */
        public Font build() {
            return new Font(sizeSp, typeface, style, color);
        }
    }
}

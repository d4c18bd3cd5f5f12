/*
 * Applies font, background and tinted-icon styling to views. DrawableFactory builds rounded
 * background drawables, and DrawableHelper tints icons. Most colours arrive as hex strings parsed
 * with Color.parseColor, which throws on text it cannot parse. The public applyDrawable overloads
 * load a resource and then hand off to private overloads that tint the drawable and attach it.
 */
package com.belsavik.talrovo.sdk.ui.configuration;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.belsavik.talrovo.sdk.ui.configuration.screens.base.Font;

/**
 * A little helper for applying UiConfiguration styling to views.
 * <br/>
 * Applying a font sets:
 * <ul>
 * <li>the font face and style (normal, bold, etc)</li>
 * <li>the size</li>
 * <li>the colour</li>
 * </ul>
 * Applying a drawable loads it, tints it and binds it to the target view or menu item.
 */
public class UiConfigurationHelper {

    public UiConfigurationHelper(DrawableFactory drawableFactory, DrawableHelper drawableHelper) {
        this.drawableFactory = drawableFactory;
        this.drawableHelper = drawableHelper;
    }

    /**
     * setTextSize with one argument treats the size as sp, and the colour string is parsed on each
     * call.
     */
    public void applyFont(TextView target, Font font) {
        target.setTypeface(font.getTypeface(), font.getStyle());
        target.setTextSize(font.getSizeSp());
        target.setTextColor(Color.parseColor(font.getColor()));
    }

    public void applyBackgroundColour(View target, String backgroundColour) {
        target.setBackgroundColor(Color.parseColor(backgroundColour));
    }

    /**
     * The single radius is used for every corner; the hex colour is parsed before the factory
     * builds the drawable.
     */
    public void applyBackgroundColour(View target, String backgroundColour, int cornerRadius) {
        applyBackgroundDrawable(target, drawableFactory.create(Color.parseColor(backgroundColour), cornerRadius));
    }

    /**
     * Takes an already-parsed ARGB int rather than a hex string, with radii in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    public void applyBackgroundColour(View target, int backgroundColour,
                                      int topLeftRadius, int topRightRadius,
                                      int bottomRightRadius, int bottomLeftRadius) {
        applyBackgroundDrawable(target, drawableFactory.create(backgroundColour,
                topLeftRadius, topRightRadius,
                bottomRightRadius, bottomLeftRadius, null
        ));
    }

    /**
     * Silently does nothing when the resource yields no drawable.
     */
    public void applyDrawable(MenuItem target, Resources resources, int drawableResId, String tintColourHex) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, drawableResId, null);
        if (drawable != null) {
            applyDrawable(target, drawable, tintColourHex);
        }
    }

    public void applyDrawable(ImageView target, Resources resources, int drawableResId, String tintColourHex) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, drawableResId, null);
        if (drawable != null) {
            applyDrawable(target, drawable, tintColourHex);
        }
    }

    /**
     * Tinting happens before the drawable is set as the icon, so the item shows the tinted
     * version.
     */
    private void applyDrawable(MenuItem target, Drawable drawable, String tintColourHex) {
        // tint the drawable
        drawableHelper.setDrawableTintColor(drawable, tintColourHex);

        target.setIcon(drawable);
    }

    private void applyDrawable(ImageView target, Drawable drawable, String tintColourHex) {
        drawableHelper.setDrawableTintColor(drawable, tintColourHex);
        target.setImageDrawable(drawable);
    }

    /**
     * The built drawable replaces whatever background the view had, including one set by the
     * single-argument colour overload.
     */
    private void applyBackgroundDrawable(View target, Drawable drawable) {
        target.setBackgroundColor(Color.TRANSPARENT); // clear any previous background colour
        target.setBackground(drawable);
    }

    private final DrawableFactory drawableFactory;
    private final DrawableHelper drawableHelper;
}

/*
 * Draws a half-ellipse with a soft grey rim beneath it, filling the drawable's bounds. draw
 * stretches the canvas vertically, paints the lower half of an ellipse in translucent grey, then
 * paints the same shape in the background colour shifted slightly upward so that the grey shows
 * only as a thin edge along the curve. Alpha and colour filter requests are ignored, and the
 * drawable reports itself as opaque.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.belsavik.talrovo.sdk.ui.configuration.DimensionsHelper;

public class SemiCircleDrawable extends Drawable {

    private Paint paint;
    private final Paint shadowPaint;
    private RectF rectF;
    private final DimensionsHelper dimensionsHelper;

    public SemiCircleDrawable(int backgroundColour, DimensionsHelper dimensionsHelper) {
        this.dimensionsHelper = dimensionsHelper;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColour);
        paint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#aeaeae"));
        shadowPaint.setStyle(Paint.Style.FILL);
        // An alpha of 180 out of 255 lets what lies beneath show faintly through the rim.
        shadowPaint.setAlpha(180);

        rectF = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        // The scale and translations below are undone by restore, so nothing leaks into the
        // caller's canvas state.
        canvas.save();

        Rect bounds = getBounds();

        // Doubling the y scale makes the half-ellipse twice as tall. The translate runs in scaled
        // units, so with a bottom of 100 it moves up 52.6 units, about 105 px, which pulls the
        // curve back inside the bounds.
        canvas.scale(1.0f, 2.0f);
        canvas.translate(0f, -(bounds.bottom / 1.9f));
        rectF.set(bounds);

        // Angles 0 to 180 sweep clockwise through six o'clock, so this is the lower half;
        // useCenter closes it into a filled wedge.
        canvas.drawArc(rectF, 0, 180, true, shadowPaint);

        // In scaled space the 0.75 dp lift becomes 1.5 dp on screen, which is how thick the grey
        // rim appears below the fill.
        canvas.translate(0, -dimensionsHelper.dpToPx(0.75f));
        canvas.drawArc(rectF, 0, 180, true, paint);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}

package com.belsavik.talrovo.sdk.ui.features.ticket;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belsavik.talrovo.sdk.R;

/**
 * The visual validation area: the colour bars it is given, side by side in equal widths over its
 * whole height, with the current time written across them. While animating, the time sways from
 * side to side so an inspector can tell a live screen from a picture of one.
 */
public class VisualValidationView extends View {

    /**
     * One sweep from one side to the other; REVERSE repeat mode brings the text back.
     */
    private static final long SWAY_DURATION_MILLISECONDS = 1500L;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The animated value is copied into textSway, so it shares that field's -1 to 1 range.
     */
    private final ValueAnimator swayAnimator = ValueAnimator.ofFloat(-1f, 1f);

    /**
     * Empty arrays rather than null, so onDraw can run before either setter is called.
     */
    private Drawable[] cellDrawables = new Drawable[0];
    private String[] dateTimeLines = new String[0];
    /**
     * From -1 (a quarter of the width left of centre) to 1 (a quarter right of it).
     */
    private float textSway;

    public VisualValidationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.com_belsavik_talrovo_sdk_vis_val_text_size));
        // A dark halo keeps the white text readable over any bar colour.
        textPaint.setShadowLayer(4f, 0f, 0f, Color.BLACK);

        swayAnimator.setDuration(SWAY_DURATION_MILLISECONDS);
        swayAnimator.setRepeatCount(ValueAnimator.INFINITE);
        swayAnimator.setRepeatMode(ValueAnimator.REVERSE);
        swayAnimator.addUpdateListener(animation -> {
            // Each frame redraws the whole view, bars included.
            textSway = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setCellDrawables(final Drawable[] cellDrawables) {
        // The array is held as given, not copied, so later changes to it appear on the next draw.
        this.cellDrawables = cellDrawables;
        invalidate();
    }

    /**
     * One or two lines, separated by a new line.
     */
    public void setDateTimeText(final String dateTimeText) {
        // Empty text draws no lines. split also drops trailing empty strings, so "a\n" draws one
        // line.
        dateTimeLines = dateTimeText.isEmpty() ? new String[0] : dateTimeText.split("\n");
        invalidate();
    }

    public void startVisValAnimations() {
        // Calling start while running would restart the sway from -1, so the call is skipped.
        if (!swayAnimator.isStarted()) {
            swayAnimator.start();
        }
    }

    public void stopVisValAnimations() {
        swayAnimator.cancel();
        // Puts the text back at the centre while the screen is still.
        textSway = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An endless animator would otherwise keep running, and keep this view, after the screen
        // closes.
        swayAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        // With no cells the loop is skipped, so it never divides by zero.
        final int cellCount = cellDrawables.length;
        for (int i = 0; i < cellCount; i++) {
            final Drawable cell = cellDrawables[i];
            // Edges are rounded per cell, so together the cells cover the width without gaps.
            cell.setBounds(width * i / cellCount, 0, width * (i + 1) / cellCount, height);
            cell.draw(canvas);
        }

        final float lineSpacing = textPaint.getFontSpacing();
        // For example, a width of 400 at textSway 1 gives x = 200 + 100 = 300.
        final float x = width / 2f + textSway * width / 4f;
        // Centres the block of lines vertically, each baseline offset to centre its glyphs.
        float y = height / 2f - lineSpacing * (dateTimeLines.length - 1) / 2f
                - (textPaint.ascent() + textPaint.descent()) / 2f;
        // With two lines, the first is drawn half a line spacing above the centre and the second
        // half a spacing below it.
        for (String line : dateTimeLines) {
            canvas.drawText(line, x, y, textPaint);
            y += lineSpacing;
        }
    }
}

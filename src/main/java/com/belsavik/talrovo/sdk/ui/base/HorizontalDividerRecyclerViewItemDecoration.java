package com.belsavik.talrovo.sdk.ui.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given colour and height (pixels) between the rows of a vertical list, inset
 * by the given left and right margins. The last row gets no line under it.
 */
public class HorizontalDividerRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerHeight;
    private final int leftMargin;
    private final int rightMargin;

    public HorizontalDividerRecyclerViewItemDecoration(final int color, final int dividerHeight,
                                                       final int leftMargin, final int rightMargin) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.dividerHeight = dividerHeight;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        // Room for the line is made below each row but the last, so rows never overlap it.
        if (!isLastItem(view, parent, state)) {
            // Only a bottom offset; the other sides keep the row's own layout.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        // For example, width 1080, paddings 16 and margins 32 give a line from 48 to 1032.
        final int left = parent.getPaddingLeft() + leftMargin;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;

        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) {
                continue;
            }
            // Includes translationY so the line follows a row while it animates.
            final int top = child.getBottom() + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }

    private boolean isLastItem(final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Compared against the adapter's count, not the visible children, so only the data's final
        // row lacks a line. A removed view's NO_POSITION (-1) matches only an empty list.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}

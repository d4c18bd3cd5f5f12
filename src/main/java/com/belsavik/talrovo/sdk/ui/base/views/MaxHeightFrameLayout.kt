package com.belsavik.talrovo.sdk.ui.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min

/**
 * A modified [FrameLayout] that is flexible enough to adjust its size to always be `WRAP_CONTENT`
 * but with a maximum height of [maxHeight].
 *
 * By default [maxHeight] is `-1`, meaning nothing is capped, this view should wrap as large as the
 * content that it encapsulates.
 */
class MaxHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Setting a value of zero or more turns the cap on, and any negative value turns it off.
     */
    internal var maxHeight = -1
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // The cap applies only under AT_MOST. EXACTLY and UNSPECIFIED specs keep the first
        // measurement, so the limit is ignored in a scroll parent.
        if (heightMode == MeasureSpec.AT_MOST && maxHeight >= 0) {
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            // Uses the smaller of the parent limit and maxHeight. For example, a parent limit of
            // 800, a maxHeight of 500 and content of 600 give 500.
            val wrapped = getWrappedHeight(min(heightSize, maxHeight))
            // Measures a second time so the children fit the capped height, because a child's
            // measuredHeight comes from the first pass.
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(wrapped, heightMode)
            )
        }
    }

    private fun getWrappedHeight(maxHeight: Int): Int {
        // Takes only the tallest child and adds the vertical padding. Child margins are not
        // counted.
        val wrapped = getHeightOfTallestChildView() + paddingBottom + paddingTop
        // If even though the view wants to be maximum size we have to cap it if it is larger than
        // the provided max
        return min(wrapped, maxHeight)
    }

    private fun getHeightOfTallestChildView(): Int {
        var height = 0
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            height = max(height, child.measuredHeight)
        }
        return height
    }
}

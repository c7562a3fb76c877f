/*
 * Places visible children left to right, including their margins, and starts a new line when the
 * next child would pass the right padding edge. onMeasure and onLayout apply the same wrapping
 * rule, so they must be changed together. Measuring gives the widest line and the sum of the line
 * heights, and layout puts the children on those same lines. The layout-params overrides give
 * every child MarginLayoutParams, which both passes cast to.
 */
package com.evvalor.ala.view.flow

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * 流式布局：子View从左到右排列，一行放不下时换行
 */
open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // If the spec's size is 0, every child after the first on a line wraps.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var height = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (lineWidth + childWidth > maxWidth && lineWidth > 0) {
                width = maxOf(width, lineWidth)
                height += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
        // The last line is never closed inside the loop, so it is added here.
        width = maxOf(width, lineWidth) + paddingLeft + paddingRight
        height += lineHeight + paddingTop + paddingBottom
        // resolveSize keeps the wanted size within the limits of each spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Measured in the view's own coordinates, so the left edge starts at paddingLeft rather
        // than l.
        val maxRight = r - l - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // left > paddingLeft plays the same role as lineWidth > 0 in onMeasure.
            if (left + childWidth > maxRight && left > paddingLeft) {
                left = paddingLeft
                top += lineHeight
                lineHeight = 0
            }
            val cl = left + lp.leftMargin
            val ct = top + lp.topMargin
            child.layout(cl, ct, cl + child.measuredWidth, ct + child.measuredHeight)
            left += childWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Rejecting other params makes ViewGroup convert them through generateLayoutParams(p), which
     * is what keeps the MarginLayoutParams casts valid.
     */
    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams
}

/*
 * Builds a grid of square image cells from a SimpleAutoGridAdapter. setAdapter makes one
 * CENTER_CROP ImageView per item, wires its click to the listener with that item's index, and has
 * the adapter load the image. onMeasure sizes every cell and counts the rows. onLayout then places
 * each child by its index using the measured cell size, so it depends on a measure pass having run
 * first.
 */
package com.evvalor.ala.view.autoGrid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evvalor.ala.view.autoGrid.adapter.SimpleAutoGridAdapter

/**
 * 九宫格图片：最多9张，4张时两列，其余三列，格子为正方形
 */
open class AutoGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(index: Int, view: View)
    }

    /**
     * 4dp in pixels, used both between columns and between rows.
     */
    private val spacing = (4 * resources.displayMetrics.density).toInt()
    private var adapter: SimpleAutoGridAdapter<*>? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun setAdapter(adapter: SimpleAutoGridAdapter<*>) {
        this.adapter = adapter
        removeAllViews()
        for (i in 0 until adapter.count) {
            val iv = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            // The index is captured here, and the listener is read only when the click happens, so
            // setOnItemClickListener may be called after setAdapter.
            iv.setOnClickListener { onItemClickListener?.onItemClick(i, it) }
            addView(iv)
            adapter.bind(i, iv)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Derived from the current child count, so four children form a 2x2 block.
     */
    private val columns get() = if (childCount == 4) 2 else 3

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Always divided by three, even with two columns, so four images keep the same cell size
        // as the others: a width of 300 with no padding and 4px spacing gives (300 - 8) / 3 = 97.
        val cell = (width - paddingLeft - paddingRight - spacing * 2) / 3
        // Rounds up: 5 children in 3 columns give (5 + 2) / 3 = 2 rows.
        val rows = (childCount + columns - 1) / columns
        for (i in 0 until childCount) {
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
            )
        }
        // With no children the height is 0, and the padding is not added either.
        val height = if (rows == 0) 0 else rows * cell + (rows - 1) * spacing + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val cell = child.measuredWidth
            val left = paddingLeft + (i % columns) * (cell + spacing)
            val top = paddingTop + (i / columns) * (cell + spacing)
            child.layout(left, top, left + cell, top + cell)
        }
    }
}

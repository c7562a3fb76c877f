package com.evvalor.ala.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

/**
 * 网格排列的单选组：子RadioButton按columnCount列排布，同时只有一个被选中
 */
class GridRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val columnCount = 3

    var checkedRadioButtonId = View.NO_ID
        private set

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is RadioButton) {
            if (child.id == View.NO_ID) child.id = View.generateViewId()
            if (child.isChecked) check(child.id)
            child.setOnCheckedChangeListener { button, isChecked -> if (isChecked) check(button.id) }
        }
    }

    fun check(id: Int) {
        checkedRadioButtonId = id
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is RadioButton && child.id != id && child.isChecked) child.isChecked = false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cellWidth = (width - paddingLeft - paddingRight) / columnCount
        var height = paddingTop + paddingBottom
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(
                MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            if (i % columnCount == columnCount - 1 || i == childCount - 1) {
                height += rowHeight
                rowHeight = 0
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cellWidth = (r - l - paddingLeft - paddingRight) / columnCount
        var top = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val left = paddingLeft + (i % columnCount) * cellWidth
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            if (i % columnCount == columnCount - 1) {
                top += rowHeight
                rowHeight = 0
            }
        }
    }
}

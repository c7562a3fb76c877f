/*
 * Spaces staggered-grid items by splitting the spacing between each item's left and right sides
 * according to its span index, and adds the spacing below every item.
 */
package com.evvalor.ala.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 瀑布流的间距：每列之间和每行之间留spacing像素
 */
class StaggeredGridItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        // Items without staggered-grid params, and full-span items, get no offsets at all.
        if (params.isFullSpan) return
        val column = params.spanIndex
        // With spacing 12 and 3 spans, the columns get left/right offsets of 12/4, 8/8 and 4/12,
        // so every gap between neighbours adds up to 12.
        outRect.left = spacing * (spanCount - column) / spanCount
        outRect.right = spacing * (column + 1) / spanCount
        outRect.bottom = spacing
    }
}

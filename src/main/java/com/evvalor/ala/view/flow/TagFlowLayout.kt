/*
 * Rebuilds its children from a TagAdapter each time the adapter is set or reports a change. Each
 * tag view gets a click handler that passes the view, its position and this layout to the tag
 * click listener.
 */
package com.evvalor.ala.view.flow

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 由TagAdapter提供子View的流式标签布局，点击标签回调OnTagClickListener
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {

    fun interface OnTagClickListener {
        fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean
    }

    private var tagAdapter: TagAdapter<*>? = null
    private var onTagClickListener: OnTagClickListener? = null

    var adapter: TagAdapter<*>
        get() = tagAdapter!!
        set(value) {
            tagAdapter = value
            value.onDataChanged = { changeAdapter() }
            changeAdapter()
        }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        onTagClickListener = listener
    }

    /**
     * The generic extension lets the star-projected adapter pass its own item back to getView with
     * a matching type.
     */
    private fun <T> TagAdapter<T>.viewAt(position: Int) = getView(this@TagFlowLayout, position, getItem(position))

    private fun changeAdapter() {
        removeAllViews()
        val adapter = tagAdapter ?: return
        for (i in 0 until adapter.count) {
            val view = adapter.viewAt(i)
            // The listener is read at click time, and its Boolean result is ignored.
            view.setOnClickListener { onTagClickListener?.onTagClick(it, i, this) }
            addView(view)
        }
    }
}

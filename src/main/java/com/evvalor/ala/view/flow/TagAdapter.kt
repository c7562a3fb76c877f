/*
 * Supplies tag items and their views to TagFlowLayout. notifyDataChanged runs the callback the
 * layout installs when the adapter is assigned, and does nothing before that.
 */
package com.evvalor.ala.view.flow

import android.view.View

/**
 * 标签数据适配器，数据变化后调用notifyDataChanged刷新TagFlowLayout
 */
abstract class TagAdapter<T>(private val datas: List<T>) {

    internal var onDataChanged: (() -> Unit)? = null

    val count: Int get() = datas.size

    fun getItem(position: Int): T = datas[position]

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View

    fun notifyDataChanged() {
        onDataChanged?.invoke()
    }
}

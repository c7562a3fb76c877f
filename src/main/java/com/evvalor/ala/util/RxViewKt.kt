/*
 * Extension helpers that shorten common view setup: throttled click streams, clearing an EditText
 * and reading its trimmed text, RecyclerView layout-manager setup, and attaching BaseQuickAdapter
 * adapters and listeners. Most helpers return their receiver, and bindAdapter returns the adapter,
 * so calls can chain, for example
 * recyclerView.linearLayoutVertical().bindAdapter(adapter).addOnItemClickListener { ... }. The
 * JvmName annotation sets the class name that Java callers use for these functions to RxViewKt.
 */
@file:JvmName("RxViewKt")

package com.evvalor.ala.util

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

/*
* 防抖
*  */
fun View.clicksThrottleFirst(): Observable<Unit> {
    // throttleFirst passes the first click and drops any others within the next 500 ms, so taps at
    // 0, 200 and 600 ms emit only the first and the last.
    return this.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
}


/**
 * 清除EditText
 */
fun EditText.clear(): EditText {
    // Returns the same EditText so further calls can chain after clearing.
    this.setText("")
    return this
}

/**
 * 获取edttext内容，已去除首尾空格
 */
fun EditText.obtainText(): String {
    // Leading and trailing whitespace is removed, so "  ab c " gives "ab c"; inner spaces stay.
    return this.text.toString().trim()
}

/**
 * 横向线性布局
 */
fun RecyclerView.linearLayoutHorizontal(hasFixedSize: Boolean = true): RecyclerView {
    return apply {
        // Every layout helper also sets isFocusable to false. hasFixedSize defaults to true, which
        // tells RecyclerView that changes to the adapter's content do not change its own size.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setHasFixedSize(hasFixedSize)
        isFocusable = false
    }
}

/**
 * 纵向线性布局
 */
fun RecyclerView.linearLayoutVertical(hasFixedSize: Boolean = true): RecyclerView {
    return apply {
        layoutManager = LinearLayoutManager(context)
        setHasFixedSize(hasFixedSize)
        isFocusable = false
    }
}

/**
 * 网格布局
 */
fun RecyclerView.gridLayoutManager(span: Int, hasFixedSize: Boolean = true): RecyclerView {
    return apply {
        // span is the number of columns in this vertical grid, so 3 lays items out three per row.
        layoutManager = GridLayoutManager(context, span)
        setHasFixedSize(hasFixedSize)
        isFocusable = false
    }
}

/**
 * 左右错列
 */
fun RecyclerView.staggeredGridLayoutManager(
        span: Int,
        orientation: Int = StaggeredGridLayoutManager.VERTICAL,
        hasFixedSize: Boolean = true
): RecyclerView {
    return apply {
        // With the default VERTICAL orientation, span is the number of columns, and each column
        // stacks its items at their own heights.
        layoutManager = StaggeredGridLayoutManager(span, orientation)
        setHasFixedSize(hasFixedSize)
        isFocusable = false
    }
}

/**
 * 适配器设置
 */
fun <K> RecyclerView.bindAdapter(adapter: BaseQuickAdapter<K, BaseViewHolder>): BaseQuickAdapter<K, BaseViewHolder> {
    // Every adapter bound here gets the alpha fade-in load animation and a pre-load number of 3.
    // The adapter is returned instead of the RecyclerView, so listener helpers can follow in the
    // chain.
    this.adapter = adapter
    adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
    adapter.setPreLoadNumber(3)
    return adapter
}

/**
 * 设置分割线
 */
fun RecyclerView.bindItemDecoration(itemDecoration: RecyclerView.ItemDecoration): RecyclerView {
    addItemDecoration(itemDecoration)
    return this
}

/**
 * 设置点击
 */
fun <K> BaseQuickAdapter<K, BaseViewHolder>.addOnItemClickListener(
        onItemClickListener: (
                adapter: BaseQuickAdapter<*, BaseViewHolder>,
                view: View,
                position: Int
        ) -> Unit
): BaseQuickAdapter<K, BaseViewHolder> {
    // Returns the adapter so more listeners can be added in the same chain.
    setOnItemClickListener(onItemClickListener)
    return this
}

/**
 * 设置子控件点击
 */
fun <K> BaseQuickAdapter<K, BaseViewHolder>.addOnItemChildClickListener(
        onItemChildClickListener: (
                adapter: BaseQuickAdapter<*, BaseViewHolder>,
                view: View,
                position: Int
        ) -> Unit
): BaseQuickAdapter<K, BaseViewHolder> {
    setOnItemChildClickListener(onItemChildClickListener)
    return this
}

/*
 * Holds the grid's data, caps the count shown at nine, and hands each cell's image loading to an
 * ImageLoader.
 */
package com.evvalor.ala.view.autoGrid.adapter

import android.widget.ImageView

/**
 * 九宫格图片的数据，图片的加载交给ImageLoader
 */
class SimpleAutoGridAdapter<T>(val data: List<T>) {

    interface ImageLoader<T> {
        fun onLoadImage(index: Int, data: T, imageView: ImageView)
    }

    private var imageLoader: ImageLoader<T>? = null

    fun setImageLoader(loader: ImageLoader<T>) {
        imageLoader = loader
    }

    val count: Int get() = minOf(data.size, 9)

    fun bind(index: Int, imageView: ImageView) {
        // Does nothing without a loader, so the loader has to be set before
        // AutoGridView.setAdapter calls bind.
        imageLoader?.onLoadImage(index, data[index], imageView)
    }
}

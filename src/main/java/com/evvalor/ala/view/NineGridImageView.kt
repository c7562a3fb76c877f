package com.evvalor.ala.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.view.autoGrid.AutoGridView
import com.evvalor.ala.view.autoGrid.adapter.SimpleAutoGridAdapter

/**
 * 九宫格图片（详情页）：绑定图片地址，点击某张图回调它的位置
 */
class NineGridImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AutoGridView(context, attrs) {

    fun interface OnImageClickListener {
        fun onImageClick(view: View, position: Int)
    }

    fun bindData(urls: List<String>) {
        val adapter = SimpleAutoGridAdapter(urls)
        adapter.setImageLoader(object : SimpleAutoGridAdapter.ImageLoader<String> {
            override fun onLoadImage(index: Int, data: String, imageView: ImageView) {
                ImageLoader.load(context, data, imageView)
            }
        })
        setAdapter(adapter)
    }

    fun setOnImageClickListener(listener: OnImageClickListener) {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(index: Int, view: View) = listener.onImageClick(view, index)
        })
    }
}

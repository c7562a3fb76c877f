package com.evvalor.ala.view.pictureSelect

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.presenter.IPickerPresenter
import com.ypx.imagepicker.views.base.PickerItemView

/**
 * 图片选择器的 presenter（微信样式）
 *
 * Loads picker images with Glide, shows the picker's tips as Toasts and supplies
 * [WeChatItemView] as the cell that shows one image with its check box.
 */
class WeChatPresenter : IPickerPresenter {

    /**
     * 加载图片。Thumbnails are decoded at [size] px when it is positive, otherwise at the view's size.
     * Only ImageViews can show an image, so any other view is left untouched.
     */
    override fun displayImage(view: View, item: ImageItem?, size: Int, isThumbnail: Boolean) {
        val imageView = view as? ImageView ?: return
        val path = item?.path
        // A cell without an item (or a path) is cleared, so a reused view never keeps an old image.
        if (path.isNullOrEmpty()) {
            // Clearing the Glide request stops a pending load for an earlier item from landing in
            // this view later.
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(null)
            return
        }
        var request = Glide.with(imageView).load(path)
        if (isThumbnail && size > 0) {
            // override(size) decodes a square of size x size.
            request = request.override(size)
        }
        // The picked files live in the cache dir with unique names, so the disk cache only
        // duplicates them.
        request.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
    }

    /**
     * 提示信息
     */
    override fun tip(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) return
        // The application context keeps the toast from holding on to the calling activity. Null or
        // empty messages are dropped.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 自定义 item 样式
     */
    override fun getItemView(context: Context): PickerItemView {
        return WeChatItemView(context)
    }
}

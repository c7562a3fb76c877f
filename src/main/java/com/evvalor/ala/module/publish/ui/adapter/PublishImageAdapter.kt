/*
 * Draggable grid of picked images with a trailing "add" cell. getItemCount adds one slot beyond
 * the data while the image count is below maxImgCount. getItemViewType marks that extra position
 * as TYPE_ADD. convert then shows the add icon with the delete button hidden, or loads the image
 * path with the delete button shown. Delete taps reach the host through the adapter's child-click
 * listener. setMaxImgCount returns the adapter, so it can be chained at construction.
 */
package com.evvalor.ala.module.publish.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.util.ImageLoader
import com.ypx.imagepicker.bean.ImageItem
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class PublishImageAdapter :
    BaseItemDraggableAdapter<ImageItem, BaseViewHolder>(R.layout.item_publish_dynamic_img, ArrayList()) {
    private var maxImgCount = 9

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            TYPE_ADD
        } else {
            TYPE_IMAGE
        }

    }

    private fun isShowAddItem(position: Int): Boolean {
        // This index exists only when getItemCount added the extra slot. For example, with 3
        // images and a limit of 9 there are 4 items, and position 3 is the add cell.
        return position == mData.size
    }

    // One extra slot for the "add" item while below the limit
    override fun getItemCount(): Int {
        // With 9 images and a limit of 9 the count stays 9, so no add cell appears.
        return if (mData.size < maxImgCount) {
            mData.size + 1
        } else {
            mData.size
        }
    }

    /**
     * item is nullable because the add slot has no backing data entry.
     */
    override fun convert(helper: BaseViewHolder, item: ImageItem?) {
        val iv = helper.getView<ImageView>(R.id.itemPublishDynamicImg)
        val del = helper.getView<ImageView>(R.id.itemPublishDynamicDelete)
        // The holder's adapter position decides the type, so the add cell is recognised even when
        // item is null.
        when (getItemViewType(helper.adapterPosition)) {
            TYPE_ADD -> {
                iv.setImageResource(R.mipmap.ic_dynamic_img_add)
                del.gone()
            }
            else -> {
                del.visible()
                if (item != null) {
                    ImageLoader.loadPath(mContext, item.path, iv)
                }
            }
        }
        // Registered for both cell types, but in the add cell the delete view is hidden, so it
        // cannot be tapped.
        helper.addOnClickListener(R.id.itemPublishDynamicDelete)
    }


    fun setMaxImgCount(maxImgCount: Int): PublishImageAdapter {
        this.maxImgCount = maxImgCount
        return this
    }

    companion object {
        const val TYPE_ADD = 1
        const val TYPE_IMAGE = 2
    }
}

/*
 * Shows a draggable list of chosen images. While editing is on and fewer images than the limit are
 * present, the list ends with one extra add slot. getItemCount appends the slot, getItemViewType
 * finds it by position, and convert draws either the add icon or an image whose delete button
 * shows only while editing. The setters return the adapter for chaining.
 */
package com.evvalor.ala.module.mine.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.mine.entity.ChosenImage
import com.evvalor.ala.util.ImageLoader
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class UserImageAdapter : BaseItemDraggableAdapter<ChosenImage, BaseViewHolder>(R.layout.item_publish_dynamic_img, ArrayList()) {
    private var maxImgCount = 9
    private var isModify = false

    companion object {
        const val TYPE_ADD = 1
        const val TYPE_IMAGE = 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) TYPE_ADD else TYPE_IMAGE
    }

    private fun isShowAddItem(position: Int): Boolean {
        // Only the slot just past the last image counts as the add item. With an empty list that
        // is position 0.
        return position == mData.size
    }

    // An extra "add" item is appended while editing and below the limit
    override fun getItemCount(): Int {
        // With 3 images, a limit of 9 and editing on, the count is 4 and position 3 is the add
        // slot. With 9 images, or with editing off, no slot is added.
        return if (mData.size < maxImgCount && isModify) {
            mData.size + 1
        } else {
            mData.size
        }
    }

    override fun convert(helper: BaseViewHolder, item: ChosenImage?) {
        val image = helper.getView<ImageView>(R.id.itemPublishDynamicImg)
        val delete = helper.getView<ImageView>(R.id.itemPublishDynamicDelete)
        // The add slot sits at the position equal to the data size, so it has no entry in mData.
        // Only the image branch uses item.
        if (getItemViewType(helper.adapterPosition) == TYPE_ADD) {
            image.setImageResource(R.mipmap.ic_dynamic_img_add)
            delete.gone()
        } else {
            if (isModify) {
                delete.visible()
            } else {
                delete.gone()
            }
            item?.let {
                ImageLoader.load(mContext, item.image, image)
            }
        }
        helper.addOnClickListener(R.id.itemPublishDynamicDelete)
    }

    /**
     * This only stores the limit. The item count changes on the next redraw, such as the one
     * isModifyEnable triggers.
     */
    fun setMaxImgCount(maxImgCount: Int): UserImageAdapter {
        this.maxImgCount = maxImgCount
        return this
    }

    fun isModifyEnable(enable: Boolean): UserImageAdapter {
        this.isModify = enable
        notifyDataSetChanged()
        return this
    }
}

/*
 * Binds each Meet to an item_meet row: avatar, name, time, text, address, formatted like count, a
 * heart icon chosen by isGiveUp, and an image box sized from the item's stored image dimensions
 * before the picture is loaded into it. Row state comes entirely from the Meet, so like() edits
 * the backing item and rebinds, and convert then draws the new count and icon. The like area is
 * registered so its taps reach the adapter's item-child click listener.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.dealNum
import com.evvalor.ala.app.getDisplayWidth
import com.evvalor.ala.module.home.entity.Meet
import com.evvalor.ala.util.ImageLoader
import luyao.util.ktx.ext.dp2px

class MeetAdapter : BaseQuickAdapter<Meet, BaseViewHolder>(R.layout.item_meet) {

    override fun convert(helper: BaseViewHolder, item: Meet) {
        val meetLike = helper.getView<ImageView>(R.id.meetLike)
        val meetImg = helper.getView<ImageView>(R.id.meetImg)
        ImageLoader.loadAvatar(mContext, item.userIcon, helper.getView(R.id.meetAvatar))
        helper.setText(R.id.meetName, item.userName)
        helper.setText(R.id.meetTime, item.time)
        helper.setText(R.id.meetContent, item.content1)
        helper.setText(R.id.meetLoc, item.address)
        helper.setText(R.id.meetLikeNum, dealNum(item.giveUp))
        // A missing size on either side falls back to a 3:2 box two thirds of the display wide, so
        // a 1080 px display gives 720 × 480 px. This check also stops the ratio below from
        // dividing by zero.
        if (item.imageWidth == 0 || item.imageHeight == 0) {
            val width = getDisplayWidth() * 2 / 3
            meetImg.layoutParams = LinearLayout.LayoutParams(width, width * 2 / 3)
        } else {
            // size the image box by the image's aspect ratio
            val scale = (item.imageWidth.toFloat() / item.imageHeight)
            when {
                scale == 1f -> {
                    meetImg.layoutParams =
                            LinearLayout.LayoutParams(mContext.dp2px(180), mContext.dp2px(180))
                }

                // Landscape: the box is 240 dp wide and the height is divided by the ratio, so
                // 1600×1200 gives 240 × 180 dp.
                scale > 1f -> {
                    meetImg.layoutParams = LinearLayout.LayoutParams(
                            mContext.dp2px(240),
                            (mContext.dp2px(240).toFloat() / scale).toInt()
                    )
                }

                // Portrait: the box is 240 dp tall and the width is scaled down, so 900×1200 gives
                // 180 × 240 dp.
                scale < 1f -> {
                    meetImg.layoutParams = LinearLayout.LayoutParams(
                            (mContext.dp2px(240).toFloat() * scale).toInt(),
                            mContext.dp2px(240)
                    )
                }
            }
        }
        ImageLoader.loadCorner(mContext, item.selfieImage, meetImg)
        if (item.isGiveUp) {
            meetLike.setImageResource(R.mipmap.ic_dynamic_like_select)
        } else {
            meetLike.setImageResource(R.mipmap.ic_dynamic_like_normal)
        }
        helper.addOnClickListener(R.id.meetLikeRoot)
    }

    /**
     * Changes the item at position in place. Unliking clears the flag and subtracts one only while
     * the count is above zero, so the count never goes negative here. Every row is then rebound.
     */
    fun like(position: Int, isLike: Boolean = true) {
        if (isLike) {
            mData[position].isGiveUp = true
            mData[position].giveUp += 1
        } else {
            mData[position].isGiveUp = false
            if (mData[position].giveUp>0)
                mData[position].giveUp -= 1
        }
        notifyDataSetChanged()
    }
}

/*
 * Binds each Roast to an item_roast row: an optional rounded image, title, address, time, user
 * name, formatted comment and like counts, and a heart icon chosen by isGiveUp. like() edits the
 * backing item and rebinds so convert redraws the count and icon. The like area is registered so
 * its taps reach the adapter's item-child click listener.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.dealNum
import com.evvalor.ala.module.home.entity.Roast
import com.evvalor.ala.util.ImageLoader
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class RoastAdapter : BaseQuickAdapter<Roast, BaseViewHolder>(R.layout.item_roast) {

    override fun convert(helper: BaseViewHolder, item: Roast) {
        val roastLikeImg = helper.getView<ImageView>(R.id.roastLikeImg)
        val roastImg = helper.getView<ImageView>(R.id.roastImg)
        // Both branches set visibility because row views are reused. An empty image value hides
        // the view so an earlier row's picture is not left showing.
        if (item.imageList1.isNotEmpty()) {
            roastImg.visible()
            ImageLoader.loadCorner(mContext, item.imageList1, helper.getView(R.id.roastImg))
        } else {
            roastImg.gone()
        }
        helper.setText(R.id.roastContent, item.title)
        helper.setText(R.id.roastLoc, item.address)
        helper.setText(R.id.roastTime, item.time)
        helper.setText(R.id.roastName, item.userName)
        helper.setText(R.id.roastCommentNum, dealNum(item.giveComment))
        helper.setText(R.id.roastLikeNum, dealNum(item.giveUp))
        if (item.isGiveUp) {
            roastLikeImg.setImageResource(R.mipmap.ic_dynamic_like_select)
        } else {
            roastLikeImg.setImageResource(R.mipmap.ic_dynamic_like_normal)
        }
        helper.addOnClickListener(R.id.roastLikeRoot)
    }

    /**
     * Liking sets the flag and adds one. Unliking clears it and subtracts one only from a positive
     * count, and then every row is rebound.
     */
    fun like(position: Int, isLike: Boolean = true) {
        if (isLike) {
            mData[position].isGiveUp = true
            mData[position].giveUp += 1
        } else {
            mData[position].isGiveUp = false
            if (mData[position].giveUp > 0)
                mData[position].giveUp -= 1
        }
        notifyDataSetChanged()
    }

}

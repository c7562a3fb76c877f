/*
 * Binds each Roast entry to an item_stagger card: a ScaleImageView picture, avatar, title,
 * location, author, time and like count with its icon. A tap on the like area is reported through
 * the item-child click callback, and the owner then calls like to change the entry and rebind the
 * list.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.dealNum
import com.evvalor.ala.module.home.entity.Roast
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.view.ScaleImageView

class IvernAdapter : BaseQuickAdapter<Roast, BaseViewHolder>(R.layout.item_stagger) {
    override fun convert(helper: BaseViewHolder, item: Roast) {

        val staggerImg = helper.getView<ScaleImageView>(R.id.staggerImg)
        val staggerLike = helper.getView<ImageView>(R.id.staggerLike)
        val staggerCard = helper.getView<CardView>(R.id.staggerCard)

        // The entry's stored image width and height are passed to the view before the image load
        // is started.
        staggerImg.setInitSize(item.imageWidth, item.imageHeight)
                ImageLoader.loadAnimate(mContext, item.imageList1, staggerImg)

        ImageLoader.loadAvatar(mContext, item.userIcon, helper.getView<ImageView>(R.id.staggerAvatar))
        helper.setText(R.id.staggerContent, item.title)
        helper.setText(R.id.staggerLoc, item.address)
        helper.setText(R.id.staggerName,item.userName)
        helper.setText(R.id.staggerTime,item.time)
        helper.setText(R.id.staggerLikeNum, dealNum(item.giveUp))
        // Both branches set the icon, so a recycled card never keeps the previous entry's like
        // state.
        if ( item.isGiveUp){
            staggerLike.setImageResource(R.mipmap.ic_dynamic_like_select)
        }else{
            staggerLike.setImageResource(R.mipmap.ic_dynamic_like_normal)
        }
        helper.addOnClickListener(R.id.staggerLikeRoot)
    }

    /**
     * Follows the same rule as DynamicAdapter.like: true adds 1, while false subtracts 1 with a
     * floor of 0. Then every row is rebound.
     */
    fun like(position: Int, isLike: Boolean = true) {
        if (isLike) {
            mData[position].isGiveUp = true
            mData[position].giveUp += 1
        } else {
            mData[position].isGiveUp = false
            if( mData[position].giveUp  >0){
                mData[position].giveUp -= 1
            }
        }
        notifyDataSetChanged()
    }

}

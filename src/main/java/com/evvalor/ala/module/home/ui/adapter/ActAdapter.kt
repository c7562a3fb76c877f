/*
 * Binds each Act item into an item_act row with an avatar, a cover image, a name, a "time|title"
 * heading, a status label, an interest count and a follow button. Both button styles are built on
 * every bind, and one is picked from isMy and isFollow. Follow-button taps reach the host through
 * the adapter's child-click listener. The host then calls follow, whose full rebind restyles the
 * button.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.getCol
import com.evvalor.ala.module.home.entity.Act
import com.evvalor.ala.util.ImageLoader
import com.noober.background.drawable.DrawableCreator
import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class ActAdapter : BaseQuickAdapter<Act, BaseViewHolder>(R.layout.item_act) {

    override fun convert(helper: BaseViewHolder, item: Act) {

        val att: TextView = helper.getView(R.id.actAtt)

        // This is the outlined style for the not-followed state. gAttDrawable below is the same
        // shape with the gray stroke used once the item is followed.
        val attDrawable: Drawable = DrawableCreator.Builder()
            .setCornersRadius(mContext.dp2px(5))
            .setSolidColor(mContext.getCol(R.color.white))
            .setStrokeColor(mContext.getCol(R.color.colorPrimary))
            .setStrokeWidth(mContext.dp2px(1)).build()

        val gAttDrawable: Drawable = DrawableCreator.Builder()
            .setCornersRadius(mContext.dp2px(5))
            .setSolidColor(mContext.getCol(R.color.white))
            .setStrokeColor(mContext.getCol(R.color.att_gray))
            .setStrokeWidth(mContext.dp2px(1)).build()

        val img: ImageView = helper.getView(R.id.actAvatar)

        ImageLoader.loadAvatar(mContext, item.userIcon, img)

        val bg: ImageView = helper.getView(R.id.actImg)

        ImageLoader.load(mContext, item.image, bg)

        helper.setText(R.id.actName, item.userName)

        helper.setText(R.id.actTitle, "${item.activityTime}|${item.title}")

        // Only statuses 0, 1 and 2 set the label. Any other value leaves actStatus with whatever
        // text and color the recycled view last held.
        when (item.activityStatus) {
            0 -> {
                helper.setText(R.id.actStatus, "进行中")
                helper.setTextColor(R.id.actStatus, Color.parseColor("#EE5F38"))
            }
            1 -> {
                helper.setText(R.id.actStatus, "已结束")
                helper.setTextColor(R.id.actStatus, Color.parseColor("#1382DF"))
            }
            2 -> {
                helper.setText(R.id.actStatus, "筹备中")
                helper.setTextColor(R.id.actStatus, Color.parseColor("#46D163"))
            }
        }

        helper.setText(R.id.actInterest, "${item.interested}人感兴趣")

        // The item's own entry hides the button. Otherwise the background, text and color are all
        // reset, because the view may be recycled from a row in the other state.
        if (item.isMy) {
            att.gone()
        } else {
            att.visible()
            if (item.isFollow) {
                att.background = gAttDrawable
                att.setTextColor(mContext.getCol(R.color.att_gray))
                att.text = "已关注"
            } else {
                att.background = attDrawable
                att.setTextColor(mContext.getCol(R.color.colorPrimary))
                att.text = "关注"
            }
        }

        helper.addOnClickListener(R.id.actAtt)
    }

    /**
     * position indexes mData directly, so it must be a data index within bounds.
     * notifyDataSetChanged rebinds every row, not only the changed one.
     */
    fun follow(position: Int, isFollow: Boolean) {
        mData[position].isFollow = isFollow
        notifyDataSetChanged()
    }

}

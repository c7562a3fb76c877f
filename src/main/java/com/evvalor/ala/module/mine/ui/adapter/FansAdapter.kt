/*
 * Builds rows of people, each with a nickname, an avatar, an optional level badge and a follow
 * button whose style depends on the entity's follow flag. convert styles each row from its entity.
 * Taps on the button reach the host through the adapter's child-click listener. The host then
 * calls follow to change that row's flag and redraw the list.
 */
package com.evvalor.ala.module.mine.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.getCol
import com.evvalor.ala.module.mine.entity.LinkPersonEntity
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.UserLevelOp
import com.noober.background.drawable.DrawableCreator
import de.hdodenhof.circleimageview.CircleImageView
import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

/**
 * 描述　: 粉丝/关注 页面
 */

class FansAdapter : BaseQuickAdapter<LinkPersonEntity, BaseViewHolder>(R.layout.item_fans) {
    override fun convert(helper: BaseViewHolder, item: LinkPersonEntity) {
        val avatar = helper.getView<CircleImageView>(R.id.itemFansAvatar)
        val vip = helper.getView<ImageView>(R.id.itemFansVip)
        val follow = helper.getView<TextView>(R.id.itemFansFollow)

        helper.setText(R.id.itemFansNickName, item.userName)
        ImageLoader.loadAvatar(mContext, item.userIcon, avatar)
        // If the level maps to 0, the badge is hidden. Any other mapped value is passed to
        // ImageLoader.load as the badge image.
        if (UserLevelOp.valuesOf(item.userLv) == 0) {
            vip.gone()
        } else {
            vip.visible()
            ImageLoader.load(mContext, UserLevelOp.valuesOf(item.userLv), vip)
        }

        // Both button backgrounds are rebuilt on every bind. They differ only in stroke color,
        // primary for "follow" and gray for "followed".
        val btnFollowDrawable = DrawableCreator.Builder()
            .setCornersRadius(mContext.dp2px(20))
            .setSolidColor(mContext.getCol(R.color.white))
            .setStrokeColor(mContext.getCol(R.color.colorPrimary))
            .setStrokeWidth(mContext.dp2px(1))
            .build()
        val btnUnFollowDrawable = DrawableCreator.Builder()
            .setCornersRadius(mContext.dp2px(20))
            .setSolidColor(mContext.getCol(R.color.white))
            .setStrokeColor(mContext.getCol(R.color.att_gray))
            .setStrokeWidth(mContext.dp2px(1))
            .build()

        if (item.isFollow) {
            follow.background = btnUnFollowDrawable
            follow.setTextColor(mContext.getCol(R.color.att_gray))
            follow.text = "已关注"
        } else {
            follow.background = btnFollowDrawable
            follow.setTextColor(mContext.getCol(R.color.colorPrimary))
            follow.text = "关注"
        }

        // Registering the button here lets the host's child-click listener receive the tap
        // together with the row position.
        helper.addOnClickListener(R.id.itemFansFollow)
    }

    /**
     * position indexes the data list directly, so it must be between 0 and the list size minus 1.
     * The whole list is redrawn afterwards, not just the one row.
     */
    fun follow(position: Int, isFollow: Boolean) {
        mData[position].isFollow = isFollow
        notifyDataSetChanged()
    }
}

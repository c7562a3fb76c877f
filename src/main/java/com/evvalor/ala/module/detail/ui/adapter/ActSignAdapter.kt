/*
 * Binds one sign-in user cell: it shows the user's avatar, or a fixed "more" icon when item.isEnd,
 * and sizes each cell to one seventh of the screen width minus 32dp, so seven cells fill a row.
 */
package com.evvalor.ala.module.detail.ui.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.detail.entity.ActSignUserEntity
import com.evvalor.ala.util.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import luyao.util.ktx.ext.dp2px

class ActSignAdapter : BaseQuickAdapter<ActSignUserEntity, BaseViewHolder>(R.layout.item_sign) {
    override fun convert(helper: BaseViewHolder, item: ActSignUserEntity) {
        val rootLL = helper.getView<LinearLayout>(R.id.itemSignRoot)
        val avatarImg = helper.getView<CircleImageView>(R.id.itemSignAvatar)
        if (item.isEnd) {
            ImageLoader.loadAvatar(mContext, R.mipmap.ic_sign_more, avatarImg)
        } else {
            ImageLoader.loadAvatar(mContext, item.userIcon, avatarImg)
        }
        val windowWidth: Int = mContext.resources.displayMetrics.widthPixels
        // For example, on a 1080 px screen at density 3, 32dp is 96 px, so the width is (1080 -
        // 96) / 7 = 140.57, which truncates to 140 px.
        val itemWidth = (windowWidth - mContext.dp2px(32)) / 7f
        val params = LinearLayout.LayoutParams(itemWidth.toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
        rootLL.layoutParams = params
    }
}

/*
 * Builds each message row with an avatar, a nickname, a time and an attached picture. It also
 * shows either the message text or a like icon, depending on the entry's type and content.
 */
package com.evvalor.ala.module.mine.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.mine.entity.MsgDetail
import com.evvalor.ala.util.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.invisible
import luyao.util.ktx.ext.visible

class MessageAdapter : BaseQuickAdapter<MsgDetail, BaseViewHolder>(R.layout.item_msg_reply) {
    override fun convert(helper: BaseViewHolder, item: MsgDetail) {
        val avatar = helper.getView<CircleImageView>(R.id.itemMsgAvatar)
        val good = helper.getView<ImageView>(R.id.itemMsgGood)
        val picture = helper.getView<ImageView>(R.id.itemMsgPicture)
        val content = helper.getView<TextView>(R.id.itemMsgContent)

        ImageLoader.loadAvatar(mContext, item.userImage, avatar)
        // A like without text shows the like icon instead of the content
        if (item.upOrComment == 0 && item.content.isEmpty()) {
            good.visible()
            // Using invisible instead of gone keeps the content view's space in the layout while
            // the icon is shown.
            content.invisible()
        } else {
            // In the text case the icon uses gone, so it takes no space.
            good.gone()
            content.visible()
            content.text = item.content
        }
        // The picture loads for every row, whichever branch above ran.
        ImageLoader.load(mContext, item.image, picture)

        // Nickname and time are set through the holder, which finds the views by id.
        helper.setText(R.id.itemMsgNikeName, item.userName)
        helper.setText(R.id.itemMsgTime, item.createTime)
    }
}

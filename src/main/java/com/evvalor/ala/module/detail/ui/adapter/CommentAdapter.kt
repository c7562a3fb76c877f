/*
 * Binds one comment row: the avatar, user name, level and VIP badges, time, reply button, text or
 * image content and like state. The content takes one of three layouts depending on which of image
 * and content are empty. When both are present, a tappable icon and label are added after the text
 * to open the image preview. It also registers the child view ids whose taps the host handles
 * through the adapter's item-child click listener.
 */
package com.evvalor.ala.module.detail.ui.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.detail.entity.CommentEntity
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.util.UserVipOp
import com.evvalor.ala.view.span.CustomImageSpan
import com.vanniktech.emoji.EmojiTextView
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class CommentAdapter : BaseQuickAdapter<CommentEntity, BaseViewHolder>(R.layout.item_comment) {

    override fun convert(helper: BaseViewHolder, item: CommentEntity) {
        val avatarImg = helper.getView<ImageView>(R.id.itemCommentAvatar)
        val contentImg = helper.getView<ImageView>(R.id.itemCommentImgContent)
        val likeImg = helper.getView<ImageView>(R.id.itemCommentLikeImg)
        val contentTv = helper.getView<EmojiTextView>(R.id.itemCommentTvContent)

        //加载头像
        ImageLoader.loadAvatar(mContext, item.userIcon, avatarImg)
        //用户名
        helper.setText(R.id.itemCommentUserName, item.userName)
        // The value from UserLevelOp.valuesOf serves both as the hide test (0) and as the badge's
        // image resource id.
        when {
            //等级为 0 时隐藏等级图标
            UserLevelOp.valuesOf(item.userLv) == 0 -> helper.setVisible(R.id.itemCommentUserVip, false)
            else -> helper.setVisible(R.id.itemCommentUserVip, true).setImageResource(R.id.itemCommentUserVip, UserLevelOp.valuesOf(item.userLv))
        }
        //评论者VIP
        when {
            // This sets visibility from the raw userIsVIP; the next block then decides using the
            // mapped value.
            item.userIsVIP == 0 -> helper.setVisible(R.id.itemCommentUserV, false)
            else -> helper.setVisible(R.id.itemCommentUserV, true)
        }
        // The mapped VIP value has the final say: 0 hides the badge even when userIsVIP is
        // non-zero, and any other value is loaded into the badge view through ImageLoader.
        when (UserVipOp.valuesOf(item.userIsVIP)) {
            0 -> helper.setVisible(R.id.itemCommentUserV, false)
            else -> ImageLoader.load(
                mContext,
                UserVipOp.valuesOf(item.userIsVIP),
                helper.getView<ImageView>(R.id.itemCommentUserV)
            )
        }
        //评论时间
        helper.setText(R.id.itemCommentTime, item.time)
        //回复
        when {
            // A comment with a non-empty replyID hides the reply button. Otherwise it shows, with
            // the count only when above zero.
            item.replyID != null && item.replyID!!.isNotEmpty() -> helper.setVisible(R.id.itemCommentReply, false)
            // For example, reply = 3 shows "3回复"; zero or a negative count shows the plain "回复"
            // label.
            item.reply > 0 -> helper.setVisible(R.id.itemCommentReply, true).setText(R.id.itemCommentReply, "${item.reply}回复")
            else -> helper.setVisible(R.id.itemCommentReply, true).setText(R.id.itemCommentReply, "回复")
        }
        //内容
        when {
            // If both image and content are empty, no branch runs, so the two views keep the
            // visibility and text a recycled holder last had.
            item.image.isEmpty() && item.content.isNotEmpty() -> {
                contentTv.visible()
                contentImg.gone()
                contentTv.text = item.content
            }
            item.image.isNotEmpty() && item.content.isEmpty() -> {
                contentTv.gone()
                contentImg.visible()
                ImageLoader.loadCorner(mContext, item.image, contentImg, 36)
            }
            item.image.isNotEmpty() && item.content.isNotEmpty() -> {
                contentTv.visible()
                contentImg.gone()
                // The "L" is a placeholder character covered by the preview icon span. For "hi"
                // the text is "hi  L查看图片", whose length is 9, so the icon covers index 4 (9 - 5)
                // and the label covers indices 5 to 9 (9 - 4 to 9).
                val commentText = item.content + "  L查看图片"
                val msp = SpannableStringBuilder(commentText)
                msp.setSpan(
                    CustomImageSpan(mContext, R.mipmap.ic_comment_preview, DynamicDrawableSpan.ALIGN_CENTER),
                    commentText.length - 5, commentText.length - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Colours only the four label characters after the placeholder.
                msp.setSpan(
                    ForegroundColorSpan(Color.rgb(62, 103, 162)), commentText.length - 4, commentText.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // Without LinkMovementMethod the TextView never passes taps to the ClickableSpan
                // below.
                contentTv.movementMethod = LinkMovementMethod.getInstance()
                // The click range covers both the icon and the label, so a tap on either opens the
                // image preview.
                msp.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        PreviewUtil.previewImage(mContext, item.image)
                    }

                    // Skips the default super call, so the link keeps the colour span's colour and
                    // gets no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, commentText.length - 5, commentText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentTv.text = msp
            }
        }
        //点赞
        helper.setText(R.id.itemCommentLikeNum, item.giveUp.toString())
        when {
            item.isGiveUp -> helper.setImageResource(R.id.itemCommentLikeImg, R.mipmap.ic_dynamic_like_select)
            else -> helper.setImageResource(R.id.itemCommentLikeImg, R.mipmap.ic_dynamic_like_normal)
        }
        // These ids go to the host's item-child click listener, which tells them apart by view id.
        helper.addOnClickListener(
            R.id.itemCommentLike, R.id.itemCommentReply, R.id.itemCommentImgContent,
            R.id.itemCommentAvatar, R.id.itemCommentUserName, R.id.itemCommentReport
        )
    }
}

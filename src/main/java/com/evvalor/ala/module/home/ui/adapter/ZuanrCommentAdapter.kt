/*
 * Binds a ZuanCommentEntity to an item_comment row: avatar, name, level and VIP badges, time,
 * reply label, and content shown as text, as an image, or as text with an inline preview link. It
 * also shows the like count and icon, an optional section tag and a marker for god comments. Each
 * badge is hidden when its UserLevelOp or UserVipOp lookup returns 0. Taps on the like, reply,
 * image, avatar, name and report views go to the adapter's item-child click listener, while the
 * inline link opens the image itself through PreviewUtil.
 */
package com.evvalor.ala.module.home.ui.adapter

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
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.detail.entity.ZuanCommentEntity
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.util.UserVipOp
import com.evvalor.ala.view.span.CustomImageSpan
import com.vanniktech.emoji.EmojiTextView
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class ZuanrCommentAdapter :
    BaseQuickAdapter<ZuanCommentEntity, BaseViewHolder>(R.layout.item_comment) {
    override fun convert(helper: BaseViewHolder, item: ZuanCommentEntity) {
        val itemCommentTag = helper.getView<TextView>(R.id.itemCommentTag)
        val itemCommentAvatar = helper.getView<ImageView>(R.id.itemCommentAvatar)
        val itemCommentImgContent = helper.getView<ImageView>(R.id.itemCommentImgContent)
        val itemCommentLikeImg = helper.getView<ImageView>(R.id.itemCommentLikeImg)
        val itemCommentTvContent = helper.getView<EmojiTextView>(R.id.itemCommentTvContent)
        val itemCommentBingo = helper.getView<ImageView>(R.id.itemCommentBingo)
        ImageLoader.loadAvatar(
            mContext,
            item.userIcon,
            itemCommentAvatar
        )
        helper.setText(R.id.itemCommentUserName, item.userName)
        // A nonzero level lookup is used directly as the badge's image resource.
        if (UserLevelOp.valuesOf(item.userLv) == 0) {
            helper.setVisible(R.id.itemCommentUserVip, false)
        } else {
            helper.setVisible(R.id.itemCommentUserVip, true)
            helper.setImageResource(
                R.id.itemCommentUserVip,
                UserLevelOp.valuesOf(item.userLv)
            )
        }
        // A nonzero VIP lookup is passed to ImageLoader.load as the source for the V badge.
        if (UserVipOp.valuesOf(item.userIsVIP) == 0) {
            helper.setVisible(R.id.itemCommentUserV, false)
        } else {
            helper.setVisible(R.id.itemCommentUserV, true)
            ImageLoader.load(
                mContext,
                UserVipOp.valuesOf(item.userIsVIP),
                helper.getView(R.id.itemCommentUserV)
            )
        }
        helper.setText(R.id.itemCommentTime, item.time)
        // Puts the count before the reply label, so 3 gives "3回复"; zero or less shows only "回复".
        if (item.reply > 0) {
            helper.setText(R.id.itemCommentReply, "${item.reply}回复")
        } else {
            helper.setText(R.id.itemCommentReply, "回复")
        }
        // There are three content cases: text only, image only as a rounded picture, or both. In
        // the last case the picture view stays hidden and a tappable preview marker follows the
        // text.
        if (item.image.isEmpty() && item.content.isNotEmpty()) {
            itemCommentTvContent.visible()
            itemCommentImgContent.gone()
            itemCommentTvContent.text = item.content
        } else if (item.image.isNotEmpty() && item.content.isEmpty()) {
            itemCommentTvContent.gone()
            itemCommentImgContent.visible()
            ImageLoader.loadCorner(mContext, item.image, itemCommentImgContent, 36)
        } else if (item.image.isNotEmpty() && item.content.isNotEmpty()) {
            itemCommentTvContent.visible()
            itemCommentImgContent.gone()
            // the "L" is replaced by the preview icon; icon and link text open the image
            val commentText = item.content + "  L查看图片"
            // Span offsets count back from the end. For content "hi" the string is 9 chars long,
            // the icon covers index 4 (the L), blue covers 5–9 (查看图片), and the click span covers
            // 4–9, so both the icon and the label open the image.
            val builder = SpannableStringBuilder(commentText)
            builder.setSpan(
                CustomImageSpan(
                    mContext,
                    R.mipmap.ic_comment_preview,
                    DynamicDrawableSpan.ALIGN_CENTER
                ), commentText.length - 5, commentText.length - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(Color.rgb(62, 103, 162)),
                commentText.length - 4,
                commentText.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // LinkMovementMethod lets the ClickableSpan receive taps; without it the link would
            // not respond.
            itemCommentTvContent.movementMethod = LinkMovementMethod.getInstance()
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PreviewUtil.previewImage(mContext, item.image)
                }

                // Not calling super leaves out the default link color and underline, so the blue
                // from the ForegroundColorSpan shows.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, commentText.length - 5, commentText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemCommentTvContent.text = builder
        }

        helper.setText(R.id.itemCommentLikeNum, item.giveUp.toString())
        if (item.isGiveUp) {
            helper.setImageResource(R.id.itemCommentLikeImg, R.mipmap.ic_dynamic_like_select)
        } else {
            helper.setImageResource(R.id.itemCommentLikeImg, R.mipmap.ic_dynamic_like_normal)
        }
        // The tag reads "神评" for a god comment and otherwise shows the count from getComment, for
        // example "用户评论(12条)".
        if (item.isShowTag) {
            itemCommentTag.visible()
            itemCommentTag.text =
                if (item.isGod) "神评" else "用户评论(${item.getComment}条)"
        } else {
            itemCommentTag.gone()
        }

        if (item.isGod) {
            itemCommentBingo.visible()
        } else {
            itemCommentBingo.gone()
        }
        // The registered ids send taps to the adapter's item-child click listener, which receives
        // the clicked view and position.
        helper.addOnClickListener(
            R.id.itemCommentLike,
            R.id.itemCommentReply,
            R.id.itemCommentImgContent,
            R.id.itemCommentAvatar,
            R.id.itemCommentUserName,
            R.id.itemCommentReport
        )
    }
}

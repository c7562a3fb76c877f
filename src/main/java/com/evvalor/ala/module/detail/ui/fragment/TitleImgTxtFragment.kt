/*
 * Shows one post's detail page: title, time, region, author avatar, level and VIP badges, follow
 * state, like count and the post body. Data comes from the event bus, not from arguments. initView
 * subscribes to the "txtImgDetailData" channel. Each entity that arrives is stored and passed to
 * setDetailUi, which refreshes the header every time but builds the body only once, guarded by
 * isLoad. Taps on the author and operation views go through a throttled click stream to
 * onButtonClickListener, so the host must set that listener or the taps do nothing.
 */
package com.evvalor.ala.module.detail.ui.fragment

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.evvalor.ala.R
import com.evvalor.ala.app.getCol
import com.evvalor.ala.base.BaseNormalFragment
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.detail.entity.TxtImgDetailEntity
import com.evvalor.ala.module.detail.imp.OnButtonClickListener
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.StringUtil
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.util.UserVipOp
import com.evvalor.ala.util.clicksThrottleFirst
import com.noober.background.drawable.DrawableCreator
import com.vanniktech.emoji.EmojiTextView
import java.net.URLDecoder
import kotlinx.android.synthetic.main.fragment_detail_tit.*
import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class TitleImgTxtFragment : BaseNormalFragment() {

    /**
     * Assigned only in the releaseForm 2 branch on the first load, so reading it in any other case
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var agentWeb: AgentWeb
    /**
     * Set true once the body has been built and never reset here, so later entities refresh the
     * header but leave the first entity's body in place.
     */
    private var isLoad = false
    /**
     * Every call through this is a safe call, so while it is null the clicks are silently dropped.
     */
    var onButtonClickListener: OnButtonClickListener? = null
    /**
     * Latest entity from the bus, read by the click handlers for ids and flags; while it is null,
     * chat, user, like and money taps do nothing, but follow and share still forward.
     */
    var txtImgDetailEntity: TxtImgDetailEntity? = null

    override fun getLayoutResId() = R.layout.fragment_detail_tit

    override fun initData() {
    }

    override fun initView() {
        // The observer is bound to this fragment as lifecycle owner, so updates reach setDetailUi
        // on the main thread.
        dataEvent()
        onClick(
            detailUserFollow,
            detailUserToChat,
            detailUserInfoLl,
            detailOperateGood,
            detailOperateMoney,
            detailOperateShare
        )
        // The share icon source comes from shared preferences under "shareImg", with "" as the
        // default when the key is missing.
        ImageLoader.load(_mActivity, "${SPHelper.getSp("shareImg","")}", detailOperateShare)
    }

    private fun dataEvent() {
        LiveEventBus.get("txtImgDetailData", TxtImgDetailEntity::class.java)
            .observe(this, Observer {
                txtImgDetailEntity = it
                setDetailUi(it)
            })
    }

    private fun setDetailUi(txtImgDetailEntity: TxtImgDetailEntity) {
        detailTitle.text = txtImgDetailEntity.title
        detailTime.text = txtImgDetailEntity.time
        detailRegion.text = txtImgDetailEntity.address
        //设置用户头像等信息
        ImageLoader.loadAvatar(_mActivity, txtImgDetailEntity.userIcon, detailUserAvatar)
        detailUserName.text = txtImgDetailEntity.userName
        // A valuesOf result of 0 hides the badge; any other result is passed straight to
        // ImageLoader as the image to show.
        if (UserLevelOp.valuesOf(txtImgDetailEntity.userLv) == 0) {
            detailUserVip.gone()
        } else {
            detailUserVip.visible()
            ImageLoader.load(
                _mActivity,
                UserLevelOp.valuesOf(txtImgDetailEntity.userLv),
                detailUserVip
            )
        }
        // Same rule as the level badge: 0 hides the VIP mark, and any other value is loaded as its
        // image.
        if (UserVipOp.valuesOf(txtImgDetailEntity.userIsVIP) == 0) {
            detailUserV.gone()
        } else {
            detailUserV.visible()
            ImageLoader.load(
                _mActivity,
                UserVipOp.valuesOf(txtImgDetailEntity.userIsVIP),
                detailUserV
            )
        }
        // On the user's own post there is no one to follow or chat with, so both buttons are
        // hidden.
        if (txtImgDetailEntity.isMy) {
            detailUserFollow.gone()
            detailUserToChat.gone()
        } else {
            detailUserFollow.visible()
            detailUserToChat.visible()
        }
        changeFollow(txtImgDetailEntity.isFollow)
        if (txtImgDetailEntity.isGiveUp) {
            detailOperateIvGood.setImageResource(R.mipmap.ic_dynamic_like_select)
        } else {
            detailOperateIvGood.setImageResource(R.mipmap.ic_dynamic_like_normal)
        }
        detailOperateGoodNum.text = txtImgDetailEntity.giveUp.toString()

        // A releaseForm outside 0 to 2 builds no body and leaves isLoad false, so a later entity
        // can still build one.
        when (txtImgDetailEntity.releaseForm) {
            0, 1 -> {
                //0、1为图文, 2为网页
                detailTxtImgLl.visible()
                // Sections are appended in a fixed order: content1, imageList1, content2,
                // imageList2, content3, and empty ones are skipped. For example, content1 "a" with
                // two images in imageList1 and the rest empty gives three children: one TextView,
                // then two ImageViews.
                if (!isLoad) {
                    if (txtImgDetailEntity.content1.isNotEmpty()) {
                        detailTxtImgLl.addView(createTextContent(txtImgDetailEntity.content1))
                    }
                    if (txtImgDetailEntity.imageList1.isNotEmpty()) {
                        for (img in txtImgDetailEntity.imageList1) {
                            detailTxtImgLl.addView(createImgContent(img.url))
                        }
                    }
                    if (txtImgDetailEntity.content2.isNotEmpty()) {
                        detailTxtImgLl.addView(createTextContent(txtImgDetailEntity.content2))
                    }
                    if (txtImgDetailEntity.imageList2.isNotEmpty()) {
                        for (img in txtImgDetailEntity.imageList2) {
                            detailTxtImgLl.addView(createImgContent(img.url))
                        }
                    }
                    if (txtImgDetailEntity.content3.isNotEmpty()) {
                        detailTxtImgLl.addView(createTextContent(txtImgDetailEntity.content3))
                    }
                    isLoad = true
                }
            }
            2 -> {
                if (!isLoad) {
                    // The web view is created inside detailHtml at full width with wrap-content
                    // height, and with the progress indicator turned off.
                    agentWeb = AgentWeb.with(_mActivity)
                        .setAgentWebParent(
                            detailHtml,
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        )
                        .closeIndicator()
                        .createAgentWeb()
                        .ready()
                        .get()
                    // content1 is URL-decoded as UTF-8, so '+' becomes a space and malformed %
                    // escapes throw IllegalArgumentException. It is then wrapped by
                    // StringUtil.getHtmlTxt and loaded with a null base URL.
                    agentWeb.urlLoader.loadDataWithBaseURL(
                        null,
                        StringUtil.getHtmlTxt(URLDecoder.decode(txtImgDetailEntity.content1, "utf-8")),
                        "text/html",
                        "utf-8",
                        null
                    )
                    isLoad = true
                }
            }
        }
    }

    /**
     * EmojiTextView is used so that emoji in the post text render through the emoji library;
     * setTextSize(float) takes sp, so the text is 15sp.
     */
    private fun createTextContent(content: String): TextView {
        val etMainContent =
            EmojiTextView(_mActivity)
        val lp =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        etMainContent.setTextSize(15f)
        etMainContent.setTextColor(getCol(R.color.primary_text))
        etMainContent.setLayoutParams(lp)
        etMainContent.text = content
        return etMainContent
    }

    /**
     * Builds a full-width image whose height follows its aspect ratio, with 5dp top and bottom
     * margins, and tapping it previews the same path.
     */
    private fun createImgContent(imgPath: String): ImageView {
        val imgContent = ImageView(_mActivity)
        val lp1 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp1.topMargin = _mActivity.dp2px(5)
        lp1.bottomMargin = _mActivity.dp2px(5)
        imgContent.scaleType = ImageView.ScaleType.CENTER_CROP
        imgContent.adjustViewBounds = true
        // maxHeight takes effect only because adjustViewBounds is true, so tall images are capped
        // at 600dp and cropped from the centre.
        imgContent.maxHeight = _mActivity.dp2px(600)
        imgContent.layoutParams = lp1
        ImageLoader.load(_mActivity, imgPath, imgContent)
        imgContent.setOnClickListener {
            PreviewUtil.previewImage(_mActivity, imgPath)
        }
        return imgContent
    }

    /**
     * Public, so it can be called from outside as well as from setDetailUi. Both rounded drawables
     * (20dp corners, 1dp stroke) are rebuilt on every call. Followed gives a gray stroke and the
     * text "已关注"; not followed gives the primary colour and "关注".
     */
    fun changeFollow(isFollow: Boolean) {
        val idle: Drawable = DrawableCreator.Builder().setCornersRadius(
            _mActivity.dp2px(20)
        )
            .setSolidColor(_mActivity.getCol(R.color.white))
            .setStrokeColor(_mActivity.getCol(R.color.colorPrimary))
            .setStrokeWidth(_mActivity.dp2px(1))
            .build()
        val selected: Drawable = DrawableCreator.Builder().setCornersRadius(
            _mActivity.dp2px(20)
        )
            .setSolidColor(_mActivity.getCol(R.color.white))
            .setStrokeColor(_mActivity.getCol(R.color.att_gray))
            .setStrokeWidth(_mActivity.dp2px(1))
            .build()
        if (isFollow) {
            detailUserFollow.background = selected
            detailUserFollow.setTextColor(_mActivity.getCol(R.color.att_gray))
            detailUserFollow.text = "已关注"
        } else {
            detailUserFollow.background = idle
            detailUserFollow.setTextColor(_mActivity.getCol(R.color.colorPrimary))
            detailUserFollow.text = "关注"
        }
    }

    /**
     * Each view's stream from clicksThrottleFirst is subscribed once, and the when matches the
     * view by identity to pick the callback. The subscriptions are not kept, so calling this twice
     * would fire each callback twice per tap.
     */
    private fun onClick(vararg views: View) {
        for (v in views) {
            v.clicksThrottleFirst().subscribe {
                when (v) {
                    detailUserFollow -> {
                        onButtonClickListener?.onFollowClick(v)
                    }
                    detailUserToChat -> {
                        txtImgDetailEntity?.run {
                            onButtonClickListener?.onChatClick(otherUserID, userName)
                        }
                    }
                    detailUserInfoLl -> {
                        txtImgDetailEntity?.run {
                            onButtonClickListener?.onUserClick(isMy, otherUserID)
                        }
                    }
                    detailOperateGood -> {
                        txtImgDetailEntity?.run {
                            // complaintsID and demandID are checked independently: if both are
                            // non-empty the callback fires twice, and if neither is, nothing
                            // happens. isGiveUp is the stored entity's value and is not flipped
                            // locally after a tap.
                            if (!complaintsID.isNullOrEmpty()) {
                                onButtonClickListener?.onGoodButtonClick(
                                    v,
                                    LikeType.MAIN,
                                    complaintsID, isGiveUp, -1
                                )
                            }
                            if (!demandID.isNullOrEmpty()) {
                                onButtonClickListener?.onGoodButtonClick(
                                    v,
                                    LikeType.MAIN,
                                    demandID, isGiveUp, -1
                                )
                            }
                        }
                    }
                    detailOperateMoney -> {
                        txtImgDetailEntity?.run {
                            // Same double check as the like button: one money callback for each
                            // non-empty id.
                            if (!complaintsID.isNullOrEmpty()) {
                                onButtonClickListener?.onMoneyButtonClick(
                                    complaintsID
                                )
                            }
                            if (!demandID.isNullOrEmpty()) {
                                onButtonClickListener?.onMoneyButtonClick(
                                    demandID
                                )
                            }
                        }
                    }
                    detailOperateShare -> {
                        // Share needs no entity, so it forwards even before any data has arrived.
                        onButtonClickListener?.onShareButtonClick()
                    }
                }
            }
        }
    }
}

/*
 * Shows one past topic with its header content (an image or a video) and a paged comment list.
 * initView sets up the status bar, the refresh layout, the list and the image click, and initData
 * asks DetailViewModel for page 1. Each response arrives in the startObserve observers, which draw
 * the header through setZuanLayout and then replace or append comments. The page and isNext fields
 * are shared by the load-more callbacks and the observers: onLoadMoreRequested moves page forward
 * and the error observers move it back. Player callbacks set the video state that the back,
 * configuration-change and destroy handlers read.
 */
package com.evvalor.ala.module.detail.ui.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.fitsTitleBar
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeDetailMap
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.detail.entity.ZuanrIndexEntity
import com.evvalor.ala.module.detail.vm.DetailViewModel
import com.evvalor.ala.module.home.ui.adapter.ZuanrCommentAdapter
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.vanniktech.emoji.EmojiTextView

import java.net.URLDecoder

import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

/**
 * 往期话题详情，含评论列表
 */
class ZuanrDetailActivity : BaseActivity<DetailViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Filled from the "zuanId" intent extra by the injector, then sent as the "DivineReviewID"
     * value in every detail request.
     */
    @Autowired
    @JvmField
    var zuanId: String = ""

    /**
     * Latest detail response, and null until the first one arrives, so tapping the header image
     * before then does nothing.
     */
    var zuanrEntity: ZuanrIndexEntity? = null
    /**
     * Requested comment page, starting at 1; page 1 replaces the list and any higher page appends
     * to it.
     */
    private var page = 1
    private val adapterComment by lazy { ZuanrCommentAdapter() }

    /**
     * 视频播放配置项
     */
    private val gsyVideoOption by lazy { GSYVideoOptionBuilder() }

    /**
     * 视频旋转
     */
    private var orientationUtils: OrientationUtils? = null

    /**
     * 是否还有下一页评论
     */
    private var isNext = false

    /**
     * 是否正在播放
     */
    private var isPlay = false

    /**
     * 是否暂停
     */
    private var isPause = false

    override fun providerVMClass() = DetailViewModel::class.java

    override fun initView() {
        ImmersionBar.with(this).apply {
            fitsTitleBar()
            statusBarDarkFont(true, 0.2f)
            keyboardEnable(true)
        }.init()
        // Pull-to-refresh is turned off on the next line, so onRefresh stays idle while refresh is
        // disabled.
        findViewById<SmartRefreshLayout>(R.id.zuanrRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.zuanrRefresh).setEnableRefresh(false)
        initLoadSir(findViewById<SmartRefreshLayout>(R.id.zuanrRefresh))
        initRv()
        click(findViewById<ImageView>(R.id.zuanrDetailContentImg))
    }

    override fun initData() {
        // First load always asks for page 1.
        mViewModel.getZuanHistoryDetail(judgeDetailMap("DivineReviewID", zuanId, page))
    }

    override fun startObserve() {
        mViewModel.zuanEntity.observe(this, Observer { detail ->
            detail?.let {
                // Each response overwrites the header data and isNext, including responses for
                // later comment pages.
                this.zuanrEntity = it
                isNext = it.isNext
                setZuanLayout(it)
                // Only an empty first page hides the list; an empty later page keeps the
                // comments already loaded.
                if (it.commentList.isEmpty() && page == 1) {
                    findViewById<LinearLayout>(R.id.layoutNoComment).visible()
                    findViewById<RecyclerView>(R.id.zuanrCommentList).gone()
                } else {
                    findViewById<LinearLayout>(R.id.layoutNoComment).gone()
                    findViewById<RecyclerView>(R.id.zuanrCommentList).visible()
                    if (page == 1) {
                        // On page 1 each comment copies giveComment into getComment and tags are
                        // set: a god comment tags index 0 rather than itself, and the first
                        // non-god comment tags itself. Example: [god, plain, plain] tags indexes 0
                        // and 1; [plain, god] tags only index 0.
                        var isSet = true
                        var p = 0
                        it.commentList.forEach { comment ->
                            comment.getComment = detail.giveComment.toString()
                            if (comment.isGod) {
                                it.commentList[0].isShowTag = true
                            } else if (isSet) {
                                it.commentList[p].isShowTag = true
                                isSet = false
                            }
                            p++
                        }
                    }

                    if (page == 1) {
                        adapterComment.setNewData(it.commentList)
                    } else {
                        adapterComment.addData(it.commentList)
                    }
                }
                // Called on every successful response, even an empty one, so the load-more footer
                // can fire again.
                adapterComment.loadMoreComplete()
                showApiSuccess()
            }
        })

        // 加载更多失败：退回到失败的那一页，重试时再请求它；只有首页失败才显示错误页
        mViewModel.zuanErrMsg.observe(this, Observer {
            toast(it)
            if (isNext && page > 1) { page--; adapterComment.loadMoreFail() } else showApiError()
        })

        // General request errors get the same rollback as zuanErrMsg. Example: page 3 fails while
        // isNext is true, page drops to 2, and the next load-more asks for 3 again. A first-page
        // failure shows the error page instead.
        mViewModel.errMsg.observe(this, Observer {
            toast(it)
            if (isNext && page > 1) { page--; adapterComment.loadMoreFail() } else showApiError()
        })
    }

    private fun setZuanLayout(it: ZuanrIndexEntity) {
        // The time is shown as a prefix to a fixed "topic has ended" notice.
        findViewById<TextView>(R.id.zuanrTimeLeft).text = "${it.time} 本期话题已经结束"
        findViewById<EmojiTextView>(R.id.zuanrContentTitle).text = it.title
        // Content is URL-encoded, so it is decoded as UTF-8; "+" becomes a space, and a malformed
        // "%" sequence makes decode throw.
        findViewById<EmojiTextView>(R.id.zuanrContentTxt).text =
            URLDecoder.decode(it.content, "utf-8")
        // Type 0 shows an image; any other value shows the video player.
        if (it.type == 0) {
            findViewById<ImageView>(R.id.zuanrDetailContentImg).visible()
            findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo).gone()
            ImageLoader.load(this, it.image, findViewById(R.id.zuanrDetailContentImg))
        } else {
            findViewById<ImageView>(R.id.zuanrDetailContentImg).gone()
            findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo).visible()
            // The player is set up once, so later comment pages do not restart the video.
            if (orientationUtils == null) setVideoUi(it)
        }
    }

    private fun setVideoUi(it: ZuanrIndexEntity) {
        // Rotation is created disabled and is only enabled in onPrepared, so the screen does not
        // follow the device before the video is ready.
        orientationUtils = OrientationUtils(this, findViewById(R.id.zuanrDetailContentVideo))
        orientationUtils!!.isEnable = false
        gsyVideoOption
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(it.videoUrl)
            .setCacheWithPlay(false)
            .setVideoTitle("")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // Marks the video as playing, which lets onConfigurationChanged pass configuration
                // changes to the player.
                override fun onPrepared(url: String, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    orientationUtils!!.isEnable = true
                    isPlay = true
                }

                // Returns to portrait when full screen is left by the player itself.
                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    orientationUtils?.backToProtVideo()
                }
            })
            .setLockClickListener { view, lock ->
                if (null != orientationUtils) {
                    // While the player is locked, automatic rotation is off.
                    orientationUtils?.isEnable = !lock
                }
            }
            .build(findViewById(R.id.zuanrDetailContentVideo))
        // The title and back button of the player are hidden, since the activity has its own
        // header.
        findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo).titleTextView.gone()
        findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo).backButton.gone()
        findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo).fullscreenButton.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Fullscreen is opened by hand so OrientationUtils can change orientation
                    // along with it.
                    orientationUtils!!.resolveByClick()
                    findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo).startWindowFullscreen(
                        this@ZuanrDetailActivity,
                        false,
                        true
                    )
                }
            })
        // Playback starts as soon as the player is built, with no tap needed.
        findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo).startPlayLogic()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.zuanrCommentList).linearLayoutVertical(false).bindAdapter(adapterComment)
        // Nested scrolling is off so the list scrolls together with its scrolling parent.
        findViewById<RecyclerView>(R.id.zuanrCommentList).isNestedScrollingEnabled = false
        // Reaching the list end calls onLoadMoreRequested.
        adapterComment.setOnLoadMoreListener(this, findViewById(R.id.zuanrCommentList))
        adapterComment.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Name and avatar taps lead to the same profile navigation.
                R.id.itemCommentUserName -> {
                    onUserClick(
                        adapterComment.data[position].isMy,
                        adapterComment.data[position].otherUserID
                    )
                }
                R.id.itemCommentAvatar -> {
                    onUserClick(
                        adapterComment.data[position].isMy,
                        adapterComment.data[position].otherUserID
                    )
                }
                // Opens the reply page for this comment, tagged with the ZAUN plate type.
                R.id.itemCommentReply -> {
                    val bundle = Bundle()
                    bundle.putString("commentId", adapterComment.data[position].commentID)
                    bundle.putString("detailType", PlateOp.ZAUN.type)
                    ARouterUtil.startParamsActivity("/detail/reply", bundle)
                }
                R.id.itemCommentImgContent -> {
                    PreviewUtil.previewImage(this, adapterComment.data[position].image)
                }

            }
        }
    }

    /**
     * Tapping your own comment opens nothing.
     */
    private fun onUserClick(my: Boolean, otherUserID: String) {
        if (!my) {
            ARouterUtil.startParameterActivity("/mine/user", "userId", otherUserID)
        }
    }

    @SuppressLint("RxLeakedSubscription")
    private fun click(vararg views: View) {
        views.forEach { v ->
            v.clicksThrottleFirst().subscribe {
                when (v) {
                    findViewById<ImageView>(R.id.zuanrDetailContentImg) -> {
                        // Previews the header image of the latest response.
                        zuanrEntity?.let { zuanR ->
                            PreviewUtil.previewImage(this, zuanR.image)
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.activity_zuanr_detail

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 makes the response replace the list and rerun the tag setup.
        page = 1
        mViewModel.getZuanHistoryDetail(judgeDetailMap("DivineReviewID", zuanId, page))
    }

    override fun onLoadMoreRequested() {
        // isNext comes from the last response; when it is false, loadMoreEnd stops further
        // requests.
        if (isNext) {
            page++
            mViewModel.getZuanHistoryDetail(judgeDetailMap("DivineReviewID", zuanId, page))
        } else {
            adapterComment.loadMoreEnd()
        }
    }

    override fun onBackPressedSupport() {
        // Portrait is restored first; if the player was in window fullscreen, back only leaves
        // fullscreen and the activity stays open.
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressedSupport()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses and resumes together with the activity.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All players and the orientation listener are released when the activity is destroyed.
        GSYVideoManager.releaseAllVideos()
        // orientationUtils is null when only an image was shown, hence the safe call.
        orientationUtils?.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes are passed on only after the video is prepared.
        if (isPlay && !isPause) {
            findViewById<StandardGSYVideoPlayer>(R.id.zuanrDetailContentVideo)
                .onConfigurationChanged(this, newConfig, orientationUtils, false, true)
        }
    }

    override fun useImmersionBar() = false
}

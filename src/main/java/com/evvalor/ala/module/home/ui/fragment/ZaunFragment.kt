/*
 * Shows the current topic screen: its countdown, image or video, texts, advert and a paged comment
 * list, plus comment, reply, like, tip, report and share actions. DetailViewModel loads each page,
 * and the LiveData observers in startObserve fill the layout. Page 1 also rebuilds the topic and
 * replaces the countdown; later pages only append comments. Sending walks sendComment, then
 * optionally LubanCompress and uploadCommentImage, then uploadResult, postComment and
 * commentResult, which reloads page 1. Likes share v and cachePosition with likeResult, and
 * replies share isComment, commentEntity and isSend with the keyboard callbacks.
 */
package com.evvalor.ala.module.home.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dyhdyh.support.countdowntimer.CountDownTimerSupport
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.evvalor.ala.R
import com.evvalor.ala.app.GlideApp
import com.evvalor.ala.app.judgeCommentOrReply
import com.evvalor.ala.app.judgeMoney
import com.evvalor.ala.app.judgeOnlyPageInfo
import com.evvalor.ala.app.judgeReport
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.base.BaseLoadFragment
import com.evvalor.ala.callback.ErrorCallback
import com.evvalor.ala.constant.ApiConstants
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.common.getLikeMap
import com.evvalor.ala.module.detail.entity.ZuanCommentEntity
import com.evvalor.ala.module.detail.entity.ZuanrIndexEntity
import com.evvalor.ala.module.detail.vm.DetailViewModel
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.home.ui.adapter.ZuanrCommentAdapter
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.KeyboardHelper
import com.evvalor.ala.util.NumberUtil
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.ShareUtil
import com.evvalor.ala.util.SoftKeyBoardListener
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.evvalor.ala.view.pop.OnPopFinishClickListener
import com.evvalor.ala.view.pop.ReportPop
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.umeng.analytics.MobclickAgent
import com.wx.goodview.GoodView
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLDecoder

import kotlinx.android.synthetic.main.fragment_zaun.*

import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

import top.zibin.luban.Luban

/**
 * When isSub is true, initVisible leaves the main toolbar and status bar alone; otherwise it
 * expects to sit inside MainActivity. The fragment is its own refresh, load-more and soft-keyboard
 * listener.
 */
class ZaunFragment(private val isSub: Boolean = false) :
        BaseLoadFragment<DetailViewModel>(),
        OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    override fun getLayoutResId(): Int = R.layout.fragment_zaun

    override fun providerVMClass(): Class<DetailViewModel>? = DetailViewModel::class.java


    /**
     * Latest entity from any page load, later pages included; topic-level like, tip, share and
     * postComment read its divineReviewID.
     */
    internal var zuanrEntity: ZuanrIndexEntity? = null
    /**
     * Comment being replied to; set by a row tap and cleared on keyboard hide unless a send is
     * pending.
     */
    private var commentEntity: ZuanCommentEntity? = null
    private val adapterComment: ZuanrCommentAdapter by lazy { ZuanrCommentAdapter() }
    /**
     * View whose like is in flight; likeResult casts it to a LinearLayout with an ImageView at
     * child 0 and a TextView at child 1.
     */
    internal var v: View? = null

    internal val present: WeChatPresenter by lazy {
        WeChatPresenter()
    }

    private val gsyVideoOption: GSYVideoOptionBuilder by lazy {
        GSYVideoOptionBuilder()
    }
    private var isPlay = false
    /**
     * Set on the first visible hint, so a pause is only attempted after the page has been shown
     * once.
     */
    private var isView = false
    private var orientationUtils: OrientationUtils? = null
    /**
     * True from a Send tap until commentResult arrives, so hiding the keyboard mid-send keeps the
     * reply target for postComment.
     */
    internal var isSend = false

    /**
     * True means the next post is a reply to commentEntity rather than a comment on the topic.
     */
    private var isComment = false
    private var isShowSoft = false


    /**
     * One-based comment page; 1 also means the topic layout and tags are rebuilt.
     */
    private var page = 1

    /**
     * -1 means the topic itself is being liked; otherwise it is the adapter index of the liked
     * comment.
     */
    internal var cachePosition = -1
    private var isRefresh = false

    /**
     * Wires the refresh listener, the comment list and throttled clicks for ten views, then
     * listens for the soft keyboard.
     */
    override fun initView() {
        zuanrRefresh.setOnRefreshListener(this@ZaunFragment)
        MobclickAgent.onEvent(_mActivity, "id_shenping")
        initRv()
        click(
                zuanrContentImg,
                zuanrBtnHistory,
                zuanrAdsImg,
                detailCommitAddPic,
                detailCommentSend,
                zuanrLayoutSelect,
                zuanrImgDel,
                detailOperateGood,
                detailOperateMoney,
                detailOperateShare

        )

        SoftKeyBoardListener(_mActivity).setOnSoftKeyBoardChangeListener(this)
        (_mActivity as BaseActivity<*>).setRemoveView(arrayOf(
                detailCommentInput,
                detailCommentSend
        ))

    }

    private fun initRv() {
        zuanrCommentList.linearLayoutVertical(false).bindAdapter(adapterComment)
        zuanrCommentList.isNestedScrollingEnabled = false
        // Load-more is bound to this list and calls onLoadMoreRequested when the end is reached.
        adapterComment.setOnLoadMoreListener(this, zuanrCommentList)

        // Child clicks are dispatched by view id, and i is the adapter position used to read the
        // row's data.
        adapterComment.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.itemCommentAvatar -> {
                    onUserClick(adapterComment.data[i].isMy, adapterComment.data[i].otherUserID)
                }
                R.id.itemCommentUserName -> {
                    onUserClick(adapterComment.data[i].isMy, adapterComment.data[i].otherUserID)

                }
                // Opens the reply screen with the comment id and this plate's type.
                R.id.itemCommentReply -> {
                    val bundle = Bundle()
                    bundle.putString("commentId", adapterComment.data[i].commentID)
                    bundle.putString("detailType", PlateOp.ZAUN.type)
                    ARouterUtil.startParamsActivity("/detail/reply", bundle)
                }
                R.id.itemCommentLike -> {
                    // The view and position are kept for likeResult, which updates this row's icon
                    // and count.
                    v = view
                    cachePosition = i
                    // The loading dialog is shown only when a request is sent; its result or
                    // failure dismisses it.
                    if (!adapterComment.data[i].isGiveUp) {
                        showLoadingDialog()
                        mViewModel.postLike(
                                getLikeMap(
                                        LikeType.COMMENT.type,
                                        PlateOp.ZAUN.type,
                                        adapterComment.data[i].commentID
                                )
                        )
                    } else
                        toast("亲，您已经点过赞了哦！")
                }
                R.id.itemCommentReport -> {
                    showReportClick(adapterComment.data[i].commentID, "1")
                }
                R.id.itemCommentImgContent -> {
                    PreviewUtil.previewImage(_mActivity, adapterComment.data[i].image)
                }
            }
        }

        // Tapping a row makes it the reply target and raises the keyboard, and keyBoardShow then
        // sets the reply hint.
        adapterComment.setOnItemClickListener { _, _, i ->
            commentEntity = adapterComment.data[i]
            onCommentClick()
        }

    }


    /**
     * The popup reports an empty reason type when none was chosen; only a chosen reason sends the
     * report with this plate's type.
     */
    private fun showReportClick(objId: String, objType: String) {
        XPopup.Builder(_mActivity).asCustom(
                ReportPop(_mActivity, object : OnPopFinishClickListener {
                    override fun onFinish(type: String) {
                        if (type.isEmpty()) toast("请选择举报理由")
                        else {
                            showLoadingDialog()
                            mViewModel.report(
                                    judgeReport(
                                            objId,
                                            objType,
                                            type,
                                            PlateOp.ZAUN.type
                                    )
                            )
                        }

                    }
                })
        ).show()


    }

    private fun onCommentClick() {
        // Set before the keyboard opens, so keyBoardShow sees it and shows the reply hint.
        isComment = true
        KeyboardHelper.showKeyboard(detailCommentInput, false)

    }


    override fun keyBoardShow(height: Int) {
        isShowSoft = true
        if (commentEntity != null && isComment)
            // The reply hint needs both a target and the reply flag; otherwise the plain comment
            // hint is used.
            detailCommentInput.hint = "回复${commentEntity!!.userName}:"
        else
            detailCommentInput.hint = "请评论"

    }

    override fun keyBoardHide(height: Int) {
        isShowSoft = false
        // While a send is pending, the reply target survives; commentResult clears isSend before
        // hiding the keyboard, so that hide resets it.
        if (!isSend) {
            isComment = false
            commentEntity = null
        }
        detailCommentInput.hint = "请评论"
    }


    private fun onUserClick(isMy: Boolean, otherUserId: String) {
        // Tapping the user's own avatar or name does nothing.
        if (!isMy) ARouterUtil.startParameterActivity("/mine/user", "userId", otherUserId)
    }

    override fun initVisible() {
        super.initVisible()

        // Only the top-level instance hides MainActivity's toolbar and pushes the slogan below the
        // status bar with dark status icons.
        if (!isSub) {
            (activity as MainActivity).findViewById<Toolbar>(R.id.mainToolBar).gone()
            var bar = ImmersionBar.with(this)
            bar.titleBarMarginTop(zaunrSlogan)
            bar.statusBarDarkFont(true, 0.2f)
            bar.keyboardEnable(true)
            bar.init()
        }
    }


    override fun initLazy() {
        super.initLazy()
        // The share button's icon comes from the stored "shareImg" value before the first page is
        // requested.
        ImageLoader.load(
                _mActivity,
                SPHelper.getSp("shareImg", "").toString(),
                detailOperateShare
        )
        mViewModel.getZuanrIndex(judgeOnlyPageInfo(page))
    }


    private var mTimer: CountDownTimerSupport? = null

    /**
     * Every observer is bound to the fragment's lifecycle; most of them also close the loading
     * dialog that the matching action opened.
     */
    override fun startObserve() {

        mViewModel.zuanEntity.observe(this, Observer {
            if (it != null) {
                zuanrEntity = it
                // The server's isNext decides whether onLoadMoreRequested asks for another page.
                isNext = it.isNext
                zuanrRefresh.finishRefresh(200)
                // The topic (countdown, video, texts) is laid out from page 1 only; a later page
                // just appends its comments.
                if (page == 1) setZuanLayout(it)
                if (it.list.isEmpty()) {
                    layoutNoComment.visible()
                    zuanrCommentList.gone()
                } else {
                    layoutNoComment.gone()
                    zuanrCommentList.visible()
                    // Tags are set on page 1 only: a god comment tags item 0, and the first
                    // non-god item is tagged too. For [god, normal, normal], items 0 and 1 are
                    // tagged; for [normal, god], only item 0 is.
                    var isFirst = true
                    var position = 0
                    if (page == 1) {
                        it.list.forEach { item ->
                            item.getComment = it.giveComment.toString()
                            if (item.isGod)
                                it.list[0].isShowTag = true
                            else {
                                if (isFirst) {
                                    it.list[position].isShowTag = true
                                    isFirst = false
                                }
                            }
                            position++
                        }

                    }
                    // Page 1 replaces the list and later pages append, so duplicates are possible
                    // only if the server repeats items.
                    if (page == 1) adapterComment.setNewData(it.list)
                    else adapterComment.addData(it.list)
                }
                // Load-more is marked complete even when the page was empty, and the load page
                // switches to content.
                adapterComment.loadMoreComplete()
                loadService.showSuccess()
            }

        })

        // Plays a red "+1" over v and marks its icon as liked; the count shown is the cached count
        // plus one, so 5 becomes "6".
        mViewModel.likeResult.observe(this, Observer {
            val goodView = GoodView(_mActivity)
            goodView.setTextInfo("+1", Color.rgb(255, 117, 117), 14)
            goodView.show(v)
            ((v as LinearLayout).getChildAt(0) as ImageView).setImageResource(R.mipmap.ic_dynamic_like_select)
            // cachePosition picks the source: -1 reads the topic's count, and any other value
            // reads that comment's count.
            if (cachePosition == -1)
                ((v as LinearLayout).getChildAt(1) as TextView).text =
                        (zuanrEntity!!.giveUp + 1).toString()
            else
                ((v as LinearLayout).getChildAt(1) as TextView).text =
                        (adapterComment.data[cachePosition].giveUp + 1).toString()
            dismissLoadingDialog()
            // Reset so that the next like starts from the topic default.
            cachePosition = -1
        })

        // Generic failure message for actions: closes the dialog and shows the text.
        mViewModel.clickMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })


        // After a successful post, the input is cleared, page 1 reloads and any attached image is
        // dropped before the keyboard closes.
        mViewModel.commentResult.observe(this, Observer {
            if (it != null) {
                detailCommentInput.setText("")
                dismissLoadingDialog()
                onRefresh(zuanrRefresh)
                if (pickPhotoPath.isNotEmpty()) {
                    pickPhotoPath = ""
                    GlideApp.with(this).clear(zuanrImgSelect)
                    zuanrLayoutSelect.gone()
                }

                isSend = false
                KeyboardHelper.hideKeyboard(detailCommentInput)
            }
        })

        // The first uploaded image URL is attached to the comment that is now posted.
        mViewModel.uploadResult.observe(this, Observer {
            if (it != null) {
                postComment(it[0])
            }
        })

        mViewModel.giveMoneyResult.observe(this, Observer {
            dismissLoadingDialog()
            toast(it.toString())
        })
        mViewModel.moneyErr.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })

        mViewModel.reportResult.observe(this, Observer {
            dismissLoadingDialog()
            toast("举报成功")
        })

        // A load failure switches to the error page, whose retry calls loadErrorClick.
        mViewModel.zuanErrMsg.observe(this, Observer {
            toast(it)
            loadService.showCallback(ErrorCallback::class.java)
        })

    }


    /**
     * Fills the topic header from a page-1 entity; a reload replaces the running countdown.
     */
    private fun setZuanLayout(it: ZuanrIndexEntity) {
        zaunrSlogan.text = it.slogan
        // A zero timeStmap means the topic is over, so no timer is started.
        if (it.timeStmap == 0L)
            zuanrTimeLeft.text = "本期话题已经结束"
        else {
            if (mTimer != null) {
                // isRefresh is set before the old timer is stopped, so its finish neither reloads
                // nor shows the end message; the new countdown's first tick clears it again.
                isRefresh = true
                if (mTimer!!.isStart)
                    mTimer?.stop()
                mTimer = null
            }
            // timeStmap is in seconds; 3725 becomes 3,725,000 ms and shows as "1:2:5".
            val timeLeft = it.timeStmap * 1000
            zuanrTimeLeft.text = "话题剩余时间 ${formatLongToTimeStr(timeLeft)}"
            // Counts down the whole remaining time and ticks once per second.
            mTimer = CountDownTimerSupport(
                    timeLeft,
                    1000
            )
            mTimer!!.setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onFinish() {
                    if (!isRefresh) {
                        toast("当前话题已经结束")
                        zuanrTimeLeft.text = "当前话题已经结束"
                        // A replaced timer's finish (isRefresh still true) does nothing; the
                        // running countdown reloads page 1 here and reports the topic as ended.
                        page = 1
                        mViewModel.getZuanrIndex(judgeOnlyPageInfo(1))
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    // This countdown is running, so its own finish counts again.
                    isRefresh = false
                    zuanrTimeLeft.text = "话题剩余时间 ${formatLongToTimeStr(millisUntilFinished)}"
                }

            })

            mTimer!!.start()

        }
        detailOperateGoodNum.text = it.giveUp.toString()

        // The like icon reflects whether this user already liked the topic, which is also what
        // blocks a second topic like.
        if (it.isGiveUp)
            detailOperateIvGood.setImageResource(R.mipmap.ic_dynamic_like_select)
        else
            detailOperateIvGood.setImageResource(R.mipmap.ic_dynamic_like_normal)

        // Type 0 shows the image; any other type shows and starts the video.
        if (it.type == 0) {
            zuanrContentImg.visible()
            zuanrContentVideo.gone()
            ImageLoader.load(
                    _mActivity,
                    it.image,
                    zuanrContentImg
            )

        } else {
            zuanrContentImg.gone()
            zuanrContentVideo.visible()
            setVideoUi(it)
        }

        zuanrContentTitle.text = it.title
        // The body is URL-decoded as UTF-8 for display, while share passes the raw content.
        zuanrContentTxt.text = URLDecoder.decode(it.content, "utf-8")

        // An empty advertising value hides the advert block.
        if (it.advertisingMap.isEmpty()) zuanrAdsRoot.gone()
        ImageLoader.load(
                _mActivity,
                ApiConstants.BASE_URL + it.advertisingMap,
                zuanrAdsImg
        )

        // The comment bar is shown only when the topic allows comments.
        if (it.isSupportComment)
            layoutCommentLl.visible()
        else
            layoutCommentLl.gone()


    }

    /**
     * Builds the player for the topic video. Rotation stays off until the video is prepared and is
     * turned off while the screen is locked. The fullscreen button goes straight to landscape, and
     * playback starts at once.
     */
    private fun setVideoUi(it: ZuanrIndexEntity) {
        // A reload replaces the helper; the old one stops listening to the rotation sensor first.
        orientationUtils?.releaseListener()
        orientationUtils = OrientationUtils(_mActivity, zuanrContentVideo)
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
                    override fun onPrepared(url: String, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                        orientationUtils!!.isEnable = true
                        isPlay = true
                    }

                    override fun onQuitFullscreen(url: String, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        if (orientationUtils != null) {
                            orientationUtils!!.backToProtVideo()
                        }
                    }
                }).setLockClickListener(object : LockClickListener {
                    override fun onClick(view: View?, lock: Boolean) {
                        if (orientationUtils != null) {
                            orientationUtils!!.isEnable = !lock
                        }
                    }
                }).build(zuanrContentVideo)

        zuanrContentVideo.titleTextView.gone()
        zuanrContentVideo.backButton.gone()
        //设置全屏按键功能
        zuanrContentVideo.fullscreenButton.setOnClickListener {
            orientationUtils!!.resolveByClick()

            //直接横屏
            zuanrContentVideo.startWindowFullscreen(_mActivity, false, true)

        }
        zuanrContentVideo.startPlayLogic()
    }


    /**
     * Local path of the picked comment image; empty means none is attached.
     */
    internal var pickPhotoPath = ""

    override fun onBackPressedSupport(): Boolean {
        // Back first leaves fullscreen video; only when no video is fullscreen does normal back
        // handling run.
        return if (GSYVideoManager.backFromWindowFull(_mActivity)) {
            true
        } else super.onBackPressedSupport()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible resumes the video, and hiding pauses it once the page has been seen.
        if (isVisibleToUser) {
            isView = true
            if (isView) zuanrContentVideo.onVideoResume()

        } else {
            if (isView) {
                zuanrContentVideo.onVideoPause()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // All players are released when the fragment is destroyed, which also stops the player
        // shared through GSYVideoManager; the countdown and the rotation listener stop with them.
        GSYVideoManager.releaseAllVideos()
        mTimer?.stop()
        orientationUtils?.releaseListener()
    }

    /**
     * Each view emits only the first click of a burst, and the when block then matches the clicked
     * view by identity.
     */
    private fun click(vararg view: View) {
        view.forEach { clickView ->
            clickView.clicksThrottleFirst().subscribe {
                when (clickView) {
                    zuanrContentImg -> {
                        zuanrEntity?.let {
                            PreviewUtil.previewImage(
                                    _mActivity,
                                    it.image
                            )
                        }
                    }
                    zuanrBtnHistory -> {
                        ARouterUtil.startActivity("/zuan/history")
                    }
                    zuanrAdsImg -> {
                        zuanrEntity?.let {
                            ARouterUtil.startParameterActivity(
                                    "/web/webView",
                                    "url",
                                    it.advertisingUrl
                            )
                        }

                    }
                    detailCommitAddPic -> {
                        // Single pick of one non-GIF image, with the camera offered; the chosen
                        // path is stored and previewed in the selection box.
                        ImagePicker.withMulti(present) //指定presenter
                                .setSelectMode(0)
                                .setMaxCount(1)
                                .setColumnCount(4)
                                .setOriginal(true)
                                .showCamera(true)
                                .mimeTypes(MimeType.ofImage())
                                .filterMimeTypes(MimeType.GIF)
                                .pick(_mActivity, OnImagePickCompleteListener { items ->

                                    pickPhotoPath = items[0].path
                                    zuanrLayoutSelect.visible()
                                    ImageLoader.load(
                                            _mActivity,
                                            pickPhotoPath,
                                            zuanrImgSelect
                                    )

                                })
                    }
                    detailCommentSend -> {
                        // Marked before sending so that a keyboard hide during upload keeps the
                        // reply target.
                        isSend = true
                        sendComment()
                    }

                    zuanrLayoutSelect -> {
                        PreviewUtil.previewImage(_mActivity, pickPhotoPath)
                    }
                    // Removes the attachment, so the next send posts text only.
                    zuanrImgDel -> {
                        pickPhotoPath = ""
                        GlideApp.with(this).clear(zuanrImgSelect)
                        zuanrLayoutSelect.gone()
                    }
                    detailOperateGood -> {
                        // Topic like: cachePosition -1 tells likeResult to use the topic's count.
                        v = detailOperateGood
                        cachePosition = -1
                        zuanrEntity?.let {
                            if (!it.isGiveUp)
                                mViewModel.postLike(
                                        getLikeMap(
                                                LikeType.MAIN.type,
                                                PlateOp.ZAUN.type,
                                                it.divineReviewID
                                        )
                                )
                            else
                                toast("亲，您已经点过赞了哦！")
                        }
                    }
                    // Tip dialog: the positive button only fires with non-empty numeric input,
                    // which is rounded to two decimals by NumberUtil.round and sent for this
                    // topic.
                    detailOperateMoney -> {
                        MaterialDialog(_mActivity).show {
                            title(text = "打赏")
                            input(
                                    hintRes = R.string.give_money,
                                    inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER,
                                    waitForPositiveButton = true,
                                    allowEmpty = false
                            )
                            positiveButton(text = "确定") { dialog ->
                                val price = dialog.getInputField().text.toString().trim()
                                showLoadingDialog()
                                mViewModel.giveMoney(
                                        judgeMoney(
                                                zuanrEntity!!.divineReviewID,
                                                NumberUtil.round(
                                                        price,
                                                        2
                                                ).toString(),
                                                PlateOp.ZAUN.type
                                        )
                                )
                            }
                        }
                    }
                    // The share link carries the plate type, the topic id and the stored userCode,
                    // and the topic image is used as the thumbnail.
                    detailOperateShare -> {
                        zuanrEntity?.let {
                            ShareUtil.shareLink(
                                    _mActivity,
                                    "发布新的神评啦",
                                    it.content,
                                    "https://www.app.example/detail/#/shareDetail?type=${PlateOp.ZAUN.type}&id=${it.divineReviewID}&code=" + SPHelper.getSp(
                                            "userCode",
                                            ""
                                    ),
                                    it.image
                            )
                        }

                    }

                }
            }
        }
    }

    /**
     * 发送评论
     */
    internal fun sendComment() {
        val length = detailCommentInput.text.toString().length
        // A send is refused only when both text and image are missing; whitespace-only text still
        // counts as content.
        if (length == 0 && pickPhotoPath.isEmpty()) {
            toast("请输入内容或者选择图片")
            return
        }
        showLoadingDialog()
        // Without an image the comment posts at once; with one, it is compressed and uploaded
        // first, and uploadResult posts it.
        if (pickPhotoPath.isEmpty()) postComment()
        else uploadCommentImg(pickPhotoPath)
    }

    /**
     * The compressed file goes to the upload request, and its result comes back through
     * uploadResult.
     */
    private fun uploadCommentImg(imageUrl: String) {
        LubanCompress(imageUrl) {
            mViewModel.uploadCommentImage(it)
        }
    }

    private fun postComment(imgUrl: String = "") {
        // A reply targets the chosen comment's id and a comment targets the topic's id; isComment
        // also tells the view model which kind to post.
        val id =
                if (isComment) commentEntity!!.commentID
                else zuanrEntity!!.divineReviewID

        mViewModel.postZuanrComment(
                judgeCommentOrReply(
                        detailCommentInput.text.toString(),
                        id,
                        imgUrl
                ),
                isComment
        )

    }


    /**
     * Compression runs on the IO scheduler and delivers on the main thread; the callback gets the
     * first output file, and a failure closes the dialog with a toast.
     */
    private fun LubanCompress(imageUrl: String, compressSuccess: (file: File) -> Unit) {
        Flowable.just(imageUrl)
                .observeOn(Schedulers.io())
                .map {
                    return@map Luban.with(_mActivity).load(it).get()
                }
                .doOnSubscribe { showLoadingDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    compressSuccess(it[0])
                }, { dismissLoadingDialog(); toast("图片压缩失败") })
    }

    /**
     * Server flag saying whether a further comment page exists.
     */
    private var isNext = false

    /**
     * A pull or retry reloads page 1, which rebuilds the topic and restarts the countdown.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mViewModel.getZuanrIndex(judgeOnlyPageInfo(page))
    }

    override fun loadErrorClick() {
        super.loadErrorClick()
        // The error page's retry loads the topic again from page 1, as a refresh does.
        onRefresh(zuanrRefresh)
    }

    override fun onLoadMoreRequested() {
        // Pull-to-refresh is disabled and re-enabled within this same call.
        zuanrRefresh.setEnableRefresh(false)
        // With no next page, the adapter shows its end state instead of requesting more.
        if (isNext) {
            page += 1
            mViewModel.getZuanrIndex(judgeOnlyPageInfo(page))
        } else
            adapterComment.loadMoreEnd()
        zuanrRefresh.setEnableRefresh(true)

    }

    override fun initData() {


    }

    /**
     * Converts milliseconds to "h:m:s", truncating to whole seconds without zero padding; 59,999
     * gives "0:0:59". Hours do not roll over into days.
     */
    fun formatLongToTimeStr(
            millis: Long
    ): String {
        var hour: Int
        var minute: Int
        var second: Int
        second = (millis / 1000).toInt()

        minute = 0
        hour = 0
        if (second >= 60) {
            minute = second / 60         //取整
            second %= 60         //取余
        }
        if (minute >= 60) {
            hour = minute / 60
            minute %= 60
        }
        return "$hour:$minute:$second"
    }

}

/*
 * Shows one challenge: its video, its author, and a paged list of comments. From here the user can
 * like, follow, chat, tip, report, and post text or image comments. initData asks the view model
 * for comment page 1. The challengeDetail observer redraws the header and builds the video player
 * only once, then replaces or appends comments, while onLoadMoreRequested and detailErrMsg move
 * page forward and back. isComment, commentEntity and isSend together decide whether a comment is
 * a reply. v and cachePosition hold the like request that is pending until likeResult reads them.
 * An image comment runs pick, then LubanCompress, then uploadCommentImage, then uploadResult, then
 * postComment with the uploaded URL.
 */
package com.evvalor.ala.module.detail.ui.activity

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.fitsTitleBar
import com.lxj.xpopup.XPopup
import com.evvalor.ala.R
import com.evvalor.ala.app.GlideApp
import com.evvalor.ala.app.judgeCommentOrReply
import com.evvalor.ala.app.judgeDetailMap
import com.evvalor.ala.app.judgeMoney
import com.evvalor.ala.app.judgeReport
import com.evvalor.ala.app.toast as appToast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.common.getLikeMap
import com.evvalor.ala.module.detail.entity.ChallengeDetailEntity
import com.evvalor.ala.module.detail.entity.CommentEntity
import com.evvalor.ala.module.detail.ui.adapter.CommentAdapter
import com.evvalor.ala.module.detail.vm.DetailViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.KeyboardHelper
import com.evvalor.ala.util.NumberUtil
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.SoftKeyBoardListener
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.util.UserVipOp
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.evvalor.ala.view.pop.OnPopFinishClickListener
import com.evvalor.ala.view.pop.ReportPop
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.noober.background.drawable.DrawableCreator
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.wx.goodview.GoodView
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.rong.imkit.RongIM

import java.io.File

import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.toast
import luyao.util.ktx.ext.visible

import top.zibin.luban.Luban

/**
 * The keyboard listener swaps the input hint and may drop the reply target, and the load-more
 * listener pages through comments.
 */
class ChallengeDetailActivity : BaseActivity<DetailViewModel>(), SoftKeyBoardListener.OnSoftKeyBoardChangeListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Holds the latest detail response and stays null until the first one arrives, so header
     * clicks are wrapped in let, while postComment and the tip dialog dereference it directly.
     */
    private var challengeEntity: ChallengeDetailEntity? = null
    /**
     * The comment being replied to, set by a row tap and read by keyBoardShow and postComment.
     */
    private var commentEntity: CommentEntity? = null
    /**
     * While true, postComment targets commentEntity's ID instead of the challenge and passes true
     * to the view model.
     */
    private var isComment = false
    private var isFollow = false
    /**
     * Becomes true after the first detail response, so later pages and reloads redraw the header
     * without rebuilding or restarting the video.
     */
    private var isLoad = false
    /**
     * Taken from the latest response: true means another comment page exists.
     */
    private var isNext = false
    /**
     * Set by onPause and cleared by onResume, so onConfigurationChanged forwards rotation only
     * while the screen is active.
     */
    private var isPause = false
    /**
     * Set once the video is prepared; it gates player release in onDestroy and config-change
     * forwarding.
     */
    private var isPlay = false
    /**
     * True from a send tap until the send succeeds or fails, so the keyboard closing during the
     * request keeps the reply target.
     */
    private var isSend = false
    private var isShowSoft = false

    /**
     * Created in setVideoUi and kept disabled until the video is prepared, so rotation does
     * nothing before playback can start.
     */
    private var orientationUtils: OrientationUtils? = null

    /**
     * The view of the last like or follow tap; likeResult treats it as a LinearLayout whose child
     * 0 is the icon and child 1 the count.
     */
    private var v: View? = null
    private val present by lazy {
        WeChatPresenter()
    }
    private val gsyVideoOption by lazy {
        GSYVideoOptionBuilder()
    }

    override fun providerVMClass(): Class<DetailViewModel> = DetailViewModel::class.java

    /**
     * One adapter is shared by initRv, the detail observer and the load-more callbacks.
     */
    private val adapterComment by lazy {
        CommentAdapter()
    }

    // findViewById with the view type inferred from the call site
    private inline fun <reified T : View> find(id: Int): T = findViewById(id)

    /**
     * The root goes to initLoadSir before anything else so load and error states cover the
     * content. Only the views passed to click() get handlers.
     */
    override fun initView() {
        val parent = find<RelativeLayout>(R.id.challengeDetailRoot)
        initLoadSir(parent)
        initRv()
        // This activity receives keyBoardShow and keyBoardHide from here on.
        SoftKeyBoardListener(this).setOnSoftKeyBoardChangeListener(this)

        ImmersionBar.with(this).apply {
            fitsTitleBar(find<Toolbar>(R.id.challengeToolBar))
            statusBarDarkFont(true, 0.2f)
            keyboardEnable(true)
            init()
        }

        setRemoveView(arrayOf(
            find<EditText>(R.id.detailCommentInput),
            find<TextView>(R.id.detailCommentSend)
        ))

        click(
            find(R.id.detailCommitAddPic), find(R.id.detailCommentSend), find(R.id.challengeLayoutSelect),
            find(R.id.challengeImgDel), find(R.id.challengeDetailLikeRoot), find(R.id.challengeDetailBtnMoney),
            find(R.id.detailUserFollow), find(R.id.detailUserToChat), find(R.id.detailUserAvatar), find(R.id.detailUserName)
        )
    }

    /**
     * Filled by the ARouter injector from the "challengeId" extra; it stays empty if that extra is
     * missing.
     */
    @JvmField
    var detailId: String = ""
    /**
     * A 1-based comment page: initData resets it, onLoadMoreRequested increments it, and a failed
     * load-more decrements it.
     */
    private var page = 1

    /**
     * Also runs after a successful comment, so the list restarts at page 1 and the new comment
     * shows up.
     */
    override fun initData() {
        page = 1
        mViewModel.getChallengeDetail(judgeDetailMap("ChallengeID", detailId, page))
    }

    override fun startObserve() {
        mViewModel.run {

            // Page 1 replaces the adapter data and later pages append. Only an empty first page
            // hides the list; an empty later page keeps the comments already loaded.
            challengeDetail.observe(this@ChallengeDetailActivity, Observer {
                // Replaced on every page, so the like, follow and tip handlers always read the
                // newest header data.
                challengeEntity = it
                isNext = it.isNext
                isFollow = it.isFollow

                // Runs on load-more pages too; the isLoad guard inside keeps the video from
                // restarting.
                setChallengeUi(it)

                if (it.commentList.isEmpty() && page == 1) {
                    find<LinearLayout>(R.id.layoutNoComment).visible()
                    find<RecyclerView>(R.id.challengeDetailRv).gone()
                } else {
                    find<LinearLayout>(R.id.layoutNoComment).gone()
                    find<RecyclerView>(R.id.challengeDetailRv).visible()
                    if (page == 1) {
                        adapterComment.setNewData(it.commentList)
                    } else {
                        adapterComment.addData(it.commentList)
                    }
                }
                // Called in both branches so the adapter leaves its loading state whether or not
                // rows were added.
                adapterComment.loadMoreComplete()

                showApiSuccess()
            })

            detailErrMsg.observe(this@ChallengeDetailActivity, Observer {
                // 加载更多失败：退回到失败的那一页，重试时再请求它
                if (isNext && page > 1) page--
                if (isNext) {
                    // Example: with isNext true, a failure on page 3 puts page back at 2, and the
                    // footer's retry then asks for 3 again.
                    adapterComment.loadMoreFail()
                }
            })

            // cachePosition -1 means the challenge's own like button, and any other value is the
            // comment row. The count shown is the stored giveUp plus one, so 7 becomes 8.
            likeResult.observe(this@ChallengeDetailActivity, Observer {
                it?.let {
                    //点赞成功
                    val goodView = GoodView(this@ChallengeDetailActivity)
                    goodView.setTextInfo("+1", Color.rgb(255, 117, 117), 14)
                    goodView.show(v)

                    ((v as LinearLayout).getChildAt(0) as ImageView).setImageResource(R.mipmap.ic_dynamic_like_select)
                    if (cachePosition == -1) {
                        ((v as LinearLayout).getChildAt(1) as TextView).text = (challengeEntity!!.giveUp + 1).toString()
                    } else {
                        ((v as LinearLayout).getChildAt(1) as TextView).text = (adapterComment
                            .data[cachePosition].giveUp + 1).toString()
                    }

                    // Reset so that a later like defaults to the challenge itself.
                    cachePosition = -1
                }
            })

            clickMsg.observe(this@ChallengeDetailActivity, Observer {
                dismissLoadingDialog()
                toast(it)
            })

            // Each success flips the local isFollow rather than reading a server value, so the
            // toast and button style follow the previous local state.
            followResult.observe(this@ChallengeDetailActivity, Observer {
                it?.let {
                    if (isFollow) {
                        toast("已取消")
                        isFollow = false
                    } else {
                        toast("已关注")
                        isFollow = true
                    }

                    changeFollow(isFollow)

                    dismissLoadingDialog()
                }
            })

            // A null value is ignored, so only a real result clears the input and reloads.
            commentResult.observe(this@ChallengeDetailActivity, Observer {
                if (it != null) {
                    find<EditText>(R.id.detailCommentInput).setText("")

                    dismissLoadingDialog()
                    initData()

                    // The picked image's preview is cleared and hidden.
                    if (pickPhotoPath.isNotEmpty()) {
                        pickPhotoPath = ""
                        GlideApp.with(this@ChallengeDetailActivity).clear(find<ImageView>(R.id.challengeImgSelect))
                        find<RelativeLayout>(R.id.challengeLayoutSelect).gone()
                    }

                    // Cleared before the keyboard is hidden, so keyBoardHide drops the reply
                    // target and the next comment goes to the challenge.
                    isSend = false
                    KeyboardHelper.hideKeyboard(find<EditText>(R.id.detailCommentInput))
                }
            })

            // Only the first uploaded URL is used, since the picker allows one image.
            uploadResult.observe(this@ChallengeDetailActivity, Observer {
                if (it != null) {
                    postComment(it[0])
                }
            })

            // Uses the app-level toast, imported as appToast, rather than the luyao toast.
            giveMoneyResult.observe(this@ChallengeDetailActivity, Observer {
                dismissLoadingDialog()
                appToast(it.toString())
            })

            reportResult.observe(this@ChallengeDetailActivity, Observer {
                dismissLoadingDialog()
                toast("举报成功")
            })

            moneyErr.observe(this@ChallengeDetailActivity, Observer {
                dismissLoadingDialog()
                toast(it)
            })

            // showApiError switches the load state to error even when the failure came from a
            // click action.
            errMsg.observe(this@ChallengeDetailActivity, Observer {
                // A failed send ends it, so closing the keyboard may drop the reply target again.
                isSend = false
                toast(it)
                dismissLoadingDialog()
                showApiError()
            })

        }
    }

    /**
     * A valuesOf result of 0 hides the level or VIP badge, and any other value is handed to
     * ImageLoader.load for that badge.
     */
    private fun setChallengeUi(it: ChallengeDetailEntity) {
        // 用户信息
        ImageLoader.loadAvatar(this@ChallengeDetailActivity, it.userIcon, find<CircleImageView>(R.id.detailUserAvatar))
        find<TextView>(R.id.detailUserName).text = it.userName
        if (UserLevelOp.valuesOf(it.userLv) == 0) {
            find<ImageView>(R.id.detailUserVip).gone()
        } else {
            val lv = UserLevelOp.valuesOf(it.userLv)
            ImageLoader.load(this@ChallengeDetailActivity, lv, find<ImageView>(R.id.detailUserVip))
        }
        if (UserVipOp.valuesOf(it.userIsVIP) == 0) {
            find<ImageView>(R.id.detailUserV).gone()
        } else {
            val vip = UserVipOp.valuesOf(it.userIsVIP)
            ImageLoader.load(this@ChallengeDetailActivity, vip, find<ImageView>(R.id.detailUserV))
        }
        // On the user's own challenge, follow and chat are hidden.
        if (it.isMy) {
            find<TextView>(R.id.detailUserFollow).gone()
            find<TextView>(R.id.detailUserToChat).gone()
        } else {
            find<TextView>(R.id.detailUserFollow).visible()
            find<TextView>(R.id.detailUserToChat).visible()
        }


        // The button style comes from the server flag on every refresh, and the observer copies
        // the same flag into isFollow.
        changeFollow(it.isFollow)

        if (it.isGiveUp) {
            find<ImageView>(R.id.challengeDetailLikeImg).setImageResource(R.mipmap.ic_dynamic_like_select)
        } else {
            find<ImageView>(R.id.challengeDetailLikeImg).setImageResource(R.mipmap.ic_dynamic_like_normal)
        }
        find<TextView>(R.id.challengeDetailLikeQty).text = "${it.giveUp}"

        find<TextView>(R.id.challengeDetailCommentQty).text = "0"

        // Video setup runs only on the first response.
        if (!isLoad) {
            setVideoUi(it)
            isLoad = true
        }
    }

    /**
     * Builds two rounded 20dp drawables with a 1dp outline on each call: gray for followed,
     * primary color for not followed.
     */
    private fun changeFollow(follow: Boolean) {
        val drawableNormal = DrawableCreator.Builder()
            .setCornersRadius(dp2px(20))
            .setSolidColor(getCol(R.color.white))
            .setStrokeColor(getCol(R.color.colorPrimary))
            .setStrokeWidth(dp2px(1))
            .build()

        val drawableSelect = DrawableCreator.Builder()
            .setCornersRadius(dp2px(20))
            .setSolidColor(getCol(R.color.white))
            .setStrokeColor(getCol(R.color.att_gray))
            .setStrokeWidth(dp2px(1))
            .build()

        if (follow) {
            find<TextView>(R.id.detailUserFollow).background = drawableSelect
            find<TextView>(R.id.detailUserFollow).setTextColor(getCol(R.color.att_gray))
            find<TextView>(R.id.detailUserFollow).text = "已关注"
        } else {
            find<TextView>(R.id.detailUserFollow).background = drawableNormal
            find<TextView>(R.id.detailUserFollow).setTextColor(getCol(R.color.colorPrimary))
            find<TextView>(R.id.detailUserFollow).text = "关注"
        }
    }

    /**
     * Builds the player options, binds them to the player view and starts loading at once.
     * Rotation stays off until onPrepared turns it on.
     */
    private fun setVideoUi(it: ChallengeDetailEntity) {
        orientationUtils = OrientationUtils(
            this@ChallengeDetailActivity,
            find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo)
        )
        orientationUtils!!.isEnable = false

        gsyVideoOption.setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(it.videoURL)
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
                    orientationUtils?.backToProtVideo()
                }
            })
            .setLockClickListener { _, lock ->
                orientationUtils?.isEnable = !lock
            }
            .build(find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo))

        find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).titleTextView.gone()
        // The back arrow goes through onBackPressedSupport, so it leaves fullscreen before it
        // leaves the activity.
        find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).backButton.setOnClickListener {
            onBackPressedSupport()
        }

        find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).fullscreenButton.setOnClickListener {
            // resolveByClick switches orientation first, then the player enters its window
            // fullscreen.
            orientationUtils!!.resolveByClick()
            find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).startWindowFullscreen(this@ChallengeDetailActivity, false, true)
        }

        // Playback begins right away; onPrepared later sets isPlay and enables rotation.
        find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).startPlayLogic()
    }

    private fun initRv() {
        find<RecyclerView>(R.id.challengeDetailRv).linearLayoutVertical(false).bindAdapter(
            adapterComment
        )
        find<RecyclerView>(R.id.challengeDetailRv).isNestedScrollingEnabled = false

        // Load-more requests come back to onLoadMoreRequested on this activity.
        adapterComment.setOnLoadMoreListener(this, find(R.id.challengeDetailRv))

        // Tapping a row makes that comment the reply target and opens the keyboard.
        adapterComment.setOnItemClickListener { _, _, position ->
            commentEntity = adapterComment.data[position]
            onCommentClick()
        }

        adapterComment.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.itemCommentAvatar -> {
                    onUserClick(isMy = adapterComment.data[position].isMy, userId = adapterComment.data[position].otherUserID)
                }

                R.id.itemCommentImgContent -> {
                    PreviewUtil.previewImage(this, adapterComment.data[position].image)
                }

                R.id.itemCommentUserName -> {
                    onUserClick(isMy = adapterComment.data[position].isMy, userId = adapterComment.data[position].otherUserID)
                }

            //评论点赞
                R.id.itemCommentLike -> {
                    // The row position is passed along so likeResult can update that row's count.
                    onGoodButtonClick(
                        view, LikeType.COMMENT, adapterComment.data[position].commentID,
                        adapterComment.data[position].isGiveUp, position
                    )
                }
            //二级评论跳转
                R.id.itemCommentReply -> {
                    // Second-level replies open on the reply page with the comment ID and the
                    // challenge plate type.
                    val bundle = Bundle()
                    bundle.putString("commentId", adapterComment.data[position].commentID)
                    bundle.putString("detailType", PlateOp.CHALLENGE.type)
                    ARouterUtil.startParamsActivity("/detail/reply", bundle)
                }

                R.id.itemCommentReport -> {
                    showReportClick(adapterComment.data[position].commentID, "1")
                }

            }
        }
    }

    /**
     * An empty reason type is refused with a toast. Otherwise a loading dialog stays up until
     * reportResult or errMsg closes it.
     */
    private fun showReportClick(objId: String, objType: String) {
        val report = ReportPop(this@ChallengeDetailActivity, object : OnPopFinishClickListener {
            override fun onFinish(type: String) {
                if (type.isEmpty()) {
                    toast("请选择举报理由")
                } else {
                    showLoadingDialog()
                    mViewModel.report(judgeReport(objId, objType, type, PlateOp.CHALLENGE.type))
                }
            }
        })

        XPopup.Builder(this@ChallengeDetailActivity).asCustom(report).show()
    }

    /**
     * isComment is set before the keyboard opens so keyBoardShow can show the reply hint.
     */
    private fun onCommentClick() {
        //评论弹窗
        isComment = true
        KeyboardHelper.showKeyboard(find<EditText>(R.id.detailCommentInput), false)
    }

    /**
     * The user's own profile is never opened from here.
     */
    private fun onUserClick(isMy: Boolean, userId: String) {

        if (!isMy) {
            ARouterUtil.startParameterActivity("/mine/user", "userId", userId)
        }

    }

    /**
     * Holds -1 for the challenge itself or a comment row index; likeResult reads it and then
     * resets it.
     */
    private var cachePosition = -1
    /**
     * If the item is already liked, no request is sent and a toast is shown instead.
     */
    private fun onGoodButtonClick(v: View, likeType: LikeType, objId: String, isLike: Boolean, position: Int) {
        this.v = v
        cachePosition = position

        if (!isLike) {
            mViewModel.postLike(getLikeMap(likeType.type, PlateOp.CHALLENGE.type, objId))
        } else {
            toast("亲，您已经点过赞了哦！")
        }

    }

    /**
     * Each view subscribes to clicksThrottleFirst, and the handler finds its branch by comparing
     * the clicked view with the view found by ID.
     */
    private fun click(vararg views: View) {
        views.forEach { v ->
            v.clicksThrottleFirst().subscribe {
                // Clicks are matched by view identity. Views left out of click() never reach
                // their branches.
                when (v) {
                    // The picker returns a single still image with the camera on and GIFs filtered
                    // out. The path is stored for sendComment and previewed.
                    find<ImageView>(R.id.detailCommitAddPic) -> {
                        //评论区添加图片
                        ImagePicker.withMulti(present).setSelectMode(0)
                            .setMaxCount(1)
                            .setColumnCount(4)
                            .setOriginal(true)
                            .showCamera(true)
                            .mimeTypes(MimeType.ofImage())
                            .filterMimeTypes(MimeType.GIF)
                            .pick(this@ChallengeDetailActivity,
                                OnImagePickCompleteListener { items ->
                                    this.pickPhotoPath = items[0].path
                                    find<RelativeLayout>(R.id.challengeLayoutSelect).visible()
                                    ImageLoader.load(this, pickPhotoPath, find<ImageView>(R.id.challengeImgSelect))
                                })
                    }
                //放大预览图片
                    find<RelativeLayout>(R.id.challengeLayoutSelect) -> {
                        PreviewUtil.previewImage(this, pickPhotoPath)
                    }
                //移除预览图片
                    find<ImageView>(R.id.challengeImgDel) -> {
                        pickPhotoPath = ""
                        GlideApp.with(this@ChallengeDetailActivity).clear(find<ImageView>(R.id.challengeImgSelect))
                        find<RelativeLayout>(R.id.challengeLayoutSelect).gone()
                    }
                //评论
                    find<TextView>(R.id.detailCommentSend) -> {
                        // Set before sending so the keyboard closing mid-request keeps the reply
                        // target.
                        isSend = true
                        sendComment()
                    }
                //点赞
                    find<LinearLayout>(R.id.challengeDetailLikeRoot) -> {
                        challengeEntity?.let {
                            // Position -1 marks a like on the challenge rather than on a comment.
                            onGoodButtonClick(v, LikeType.MAIN, it.challengeID, it.isGiveUp, -1)
                        }
                    }
                //关注
                    find<TextView>(R.id.detailUserFollow) -> {
                        challengeEntity?.let {
                            // v is also set on a follow tap, so it refers to the follow button
                            // until the next like tap.
                            this.v = v
                            showLoadingDialog()
                            mViewModel.followUser(it.otherUserID)
                        }
                    }
                //聊天
                    find<TextView>(R.id.detailUserToChat) -> {
                        challengeEntity?.let {
                            // Opens a RongIM private chat with the author, using their name as the
                            // conversation title.
                            RongIM.getInstance().startPrivateChat(
                                this,
                                it.otherUserID,
                                it.userName
                            )
                        }
                    }
                //去用户界面
                    find<CircleImageView>(R.id.detailUserAvatar) -> {
                        challengeEntity?.let {
                            onUserClick(isMy = it.isMy, userId = it.otherUserID)
                        }
                    }

                    find<TextView>(R.id.detailUserName) -> {
                        challengeEntity?.let {
                            onUserClick(isMy = it.isMy, userId = it.otherUserID)
                        }
                    }

                    //打赏
                    find<TextView>(R.id.challengeDetailBtnMoney) -> {
                        // The dialog takes a decimal number and refuses empty input. The amount is
                        // passed through NumberUtil.round(text, 2) before the tip request.
                        val dialog = MaterialDialog(this)
                        dialog.title(text = "打赏")
                        dialog.input(
                            hintRes = R.string.give_money,
                            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                            waitForPositiveButton = true,
                            allowEmpty = false
                        )
                        dialog.positiveButton(text = "确定") {
                            val text = it.getInputField().text.toString().trim()
                            showLoadingDialog()
                            mViewModel.giveMoney(
                                judgeMoney(
                                    challengeEntity!!.challengeID,
                                    NumberUtil.round(text, 2).toString(),
                                    PlateOp.CHALLENGE.type
                                )
                            )
                        }
                        dialog.show()
                    }

                }
            }
        }
    }

    /**
     * When replying, the hint names the target comment's author; otherwise it shows the default
     * prompt.
     */
    override fun keyBoardShow(height: Int) {
        isShowSoft = true
        if (commentEntity != null && isComment) {
            find<EditText>(R.id.detailCommentInput).hint = "回复" + commentEntity!!.userName + ":"
        } else {
            find<EditText>(R.id.detailCommentInput).hint = "请评论"
        }
    }

    /**
     * Unless a send is in progress, closing the keyboard ends reply mode, so the next comment goes
     * to the challenge.
     */
    override fun keyBoardHide(height: Int) {
        isShowSoft = false
        if (!isSend) {
            isComment = false
            commentEntity = null
        }
        find<EditText>(R.id.detailCommentInput).hint = "请评论"
    }

    /**
     * Local path of the picked image, where empty means none. It is cleared when the image is
     * removed and after a successful comment.
     */
    private var pickPhotoPath = ""
    fun sendComment() {
        val comment = find<EditText>(R.id.detailCommentInput)
        val contentLength = comment.text.toString().length
        // Length is counted without trimming, so text alone or an image alone is enough to send.
        if (contentLength == 0 && pickPhotoPath.isEmpty()) {
            toast("请输入内容或者选择图片")
            // Nothing is sent, so closing the keyboard may drop the reply target again.
            isSend = false
            return
        }
        showLoadingDialog()
        // With no image the comment is posted at once; otherwise it waits for compression and
        // upload, which reach postComment through uploadResult.
        if (pickPhotoPath.isEmpty()) {
            //无图片直接文字评论
            postComment()
        } else {
            //有图片压缩
            uploadCommentImg(pickPhotoPath)
        }
    }

    private fun uploadCommentImg(imageUrl: String) {
        LubanCompress(imageUrl) {
            mViewModel.uploadCommentImage(it)
        }
    }

    /**
     * The input text is read when posting, which for image comments is after the upload finishes.
     * imgUrl stays empty for text-only comments.
     */
    private fun postComment(imgUrl: String = "") {
        val commentId = if (isComment) commentEntity!!.commentID else challengeEntity!!.challengeID

        mViewModel.postChallengeComment(
            judgeCommentOrReply(
                find<EditText>(R.id.detailCommentInput).text.toString(),
                commentId,
                imgUrl
            ), isComment
        )
    }

    /**
     * Luban compresses on the io thread and the result comes back on the main thread. Its first
     * file goes to compressSuccess; on error, isSend is reset, the dialog closed and a toast
     * shown.
     */
    private fun LubanCompress(imageUrl: String, compressSuccess: (File) -> Unit) {
        Flowable.just(imageUrl)
            .observeOn(Schedulers.io())
            .map { list -> Luban.with(this).load(list).get() }
            .doOnSubscribe { showLoadingDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                compressSuccess(it[0])
            }, { isSend = false; dismissLoadingDialog(); toast("图片压缩失败") })
    }

    /**
     * Without a next page the adapter shows its end footer and no request is made.
     */
    override fun onLoadMoreRequested() {
        if (isNext) {
            page++
            mViewModel.getChallengeDetail(judgeDetailMap("ChallengeID", detailId, page))
        } else {
            adapterComment.loadMoreEnd()
        }
    }

    override fun getLayoutResId() = R.layout.activity_challenge_detail

    /**
     * ImmersionBar is configured directly in initView instead.
     */
    override fun useImmersionBar(): Boolean {
        return false
    }

    /**
     * The view returns to portrait first. If the player was in window fullscreen,
     * backFromWindowFull leaves it and this back press goes no further.
     */
    override fun onBackPressedSupport() {
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressedSupport()
    }

    override fun onPause() {
        // currentPlayer is used so the fullscreen player instance is paused if one is showing.
        find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).currentPlayer.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only if it reached onPrepared.
        if (isPlay) {
            find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).currentPlayer.release()
        }
        if (orientationUtils != null)
            orientationUtils!!.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation goes to the player only while the video is prepared and the activity is not
        // paused.
        if (isPlay && !isPause) {
            find<StandardGSYVideoPlayer>(R.id.challengeDetailVideo).onConfigurationChanged(this, newConfig, orientationUtils, false, true)
        }
    }
}

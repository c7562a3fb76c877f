/*
 * Shows one post of any board type with its paged comment list, and lets the user like, follow,
 * tip, share, report, and comment or reply. The type and id from the intent choose both the
 * content fragment placed in detailContentFl and the view-model request. Each detail observer
 * keeps the returned entity, posts it on LiveEventBus for listeners, and fills CommentAdapter page
 * by page. Fragments call back through OnButtonClickListener, and the clicked view is kept in v
 * with cachePosition so the like observer knows which counter to change. Sending a comment
 * compresses and uploads a picked image before the post request; isSend, isComment and
 * commentEntity must keep their values across keyboard hides until a result or failure arrives.
 */
package com.evvalor.ala.module.detail.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.evvalor.ala.R
import com.evvalor.ala.app.GlideApp
import com.evvalor.ala.app.judgeDetailMap
import com.evvalor.ala.app.judgeCommentOrReply
import com.evvalor.ala.app.judgeMoney
import com.evvalor.ala.app.judgeReport
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.common.getLikeMap
import com.evvalor.ala.module.detail.entity.ActDetailEntity
import com.evvalor.ala.module.detail.entity.CommentEntity
import com.evvalor.ala.module.detail.entity.DynamicDetailEntity
import com.evvalor.ala.module.detail.entity.MeetYouDetailEntity
import com.evvalor.ala.module.detail.entity.TxtImgDetailEntity
import com.evvalor.ala.module.detail.imp.OnButtonClickListener
import com.evvalor.ala.module.detail.ui.adapter.CommentAdapter
import com.evvalor.ala.module.detail.ui.fragment.ActDetailFragment
import com.evvalor.ala.module.detail.ui.fragment.MomentsDetailFragment
import com.evvalor.ala.module.detail.ui.fragment.TitleImgTxtFragment
import com.evvalor.ala.module.detail.vm.DetailViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.KeyboardHelper
import com.evvalor.ala.util.NumberUtil
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.ShareUtil
import com.evvalor.ala.util.SoftKeyBoardListener
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.evvalor.ala.view.pop.OnPopFinishClickListener
import com.evvalor.ala.view.pop.ReportPop
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wx.goodview.GoodView

import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM

import java.io.File
import java.net.URLDecoder

import kotlinx.android.synthetic.main.activity_detail.*

import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

import top.zibin.luban.Luban

/**
 * Acts as the callback for the content fragments, the soft keyboard watcher, pull-to-refresh and
 * the adapter's load-more, so all of them share the paging and reply state held in the fields
 * below.
 */
class DetailActivity : BaseActivity<DetailViewModel>(), OnButtonClickListener,
        SoftKeyBoardListener.OnSoftKeyBoardChangeListener, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Picker presenter handed to ImagePicker.withMulti when the add-picture button is tapped; it
     * is created on the first pick.
     */
    private val present by lazy {
        WeChatPresenter()
    }
    /**
     * Read from the intent extras; sent in every detail request, every share link and the
     * post-level report.
     */
    var detailId = ""
    /**
     * Compared against PlateOp type values in each when below; it picks the request, its id key,
     * the comment endpoint, the share text and the like map.
     */
    var detailTypeId = ""
    /**
     * Each of these four holds the latest response of its kind and is set only by its own
     * observer. Like, share, follow and comment code reads the one that matches detailTypeId;
     * ROAD, JOB and RENT read txtImgDetailEntity.
     */
    private var dynamicDetailEntity: DynamicDetailEntity? = null
    private var txtImgDetailEntity: TxtImgDetailEntity? = null
    private var actDetailEntity: ActDetailEntity? = null
    private var meetYouDetailEntity: MeetYouDetailEntity? = null
    /**
     * Reset from each detail response and flipped locally on each follow result, which chooses the
     * toast and the state pushed to the fragment.
     */
    private var isFollow = false
    /**
     * True after a comment row was tapped; postComment then uses commentEntity's commentID instead
     * of the post id and passes true to the view model.
     */
    private var isComment = false
    private var isShowSoft = false
    /**
     * Copied from each detail response; it gates onLoadMoreRequested and the page rollback in the
     * detailErrMsg observer.
     */
    private var isNext = false
    /**
     * Page 1 is the first load or a refresh; observers replace the adapter data on page 1 and
     * append on any later page.
     */
    private var page = 1
    /**
     * True from the send tap until the comment result or a failure arrives; while it is true,
     * keyBoardHide keeps the reply target.
     */
    var isSend = false
    /**
     * All three fragments are created up front, but initFragment adds only the one chosen by the
     * layout index.
     */
    private val momentsFragment = MomentsDetailFragment()
    private val titleImgTxtFragment = TitleImgTxtFragment()
    private val actDetailFragment = ActDetailFragment()
    /**
     * -1 means the pending like targets the post itself; any other value indexes
     * adapterComment.data. It returns to -1 after each like result.
     */
    private var cachePosition = -1
    /**
     * Comment chosen as the reply target by a row tap; keyBoardHide clears it unless a send is in
     * progress.
     */
    private var commentEntity: CommentEntity? = null
    /**
     * Local path of the image picked for the comment; empty means a text-only comment. It is
     * cleared after a successful post or by the delete button.
     */
    var pickPhotoPath = ""

    override fun providerVMClass(): Class<DetailViewModel>? = DetailViewModel::class.java

    private val adapterComment by lazy {
        CommentAdapter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_detail
    }

    /**
     * getIntentData must run first, because initFragment and every later request branch on
     * detailTypeId.
     */
    override fun initView() {
        getIntentData()
        initLoadSir(detailRefresh)
        initFragment()
        // Every fragment gets this activity as its listener, though only the one added by
        // initFragment is shown.
        momentsFragment.onButtonClickListener = this
        titleImgTxtFragment.onButtonClickListener = this
        actDetailFragment.onButtonClickListener = this
        initRv()
        // Routes keyboard show/hide events to keyBoardShow and keyBoardHide, which set the hint
        // and drop the reply target.
        SoftKeyBoardListener(this).setOnSoftKeyBoardChangeListener(this)
        detailRefresh.setOnRefreshListener(this)
        setRemoveView(arrayOf(detailCommentInput, detailCommentSend))

        //绑定点击事件
        click(
                detailCommitAddPic,
                detailCommentSend,
                detailLayoutSelect,
                detailImgDel
        )
        // Any sender posting "actDataRefresh" makes this screen reload from page 1; the
        // observation follows this activity's lifecycle.
        LiveEventBus.get<Any>("actDataRefresh").observe(this, Observer {
            onRefresh(detailRefresh)
        })

        //举报按钮
        detailTitle.rightView.clicksThrottleFirst().subscribe {
            // objType "0" reports the post itself by detailId; reports on comment rows send "1"
            // with the comment id.
            showReportClick(detailId, "0")
        }
    }

    private fun getIntentData() {
        val bundle = this.intent.extras
        // getString is nullable and toString is called on the nullable result, so a missing extra
        // becomes the text "null" rather than null.
        detailTypeId = bundle?.getString("detailType").toString()
        detailId = bundle?.getString("detailId").toString()
    }

    private fun initRv() {
        detailCommentList.linearLayoutVertical(false).bindAdapter(adapterComment)
        // Nested scrolling is turned off on the comment list.
        detailCommentList.isNestedScrollingEnabled = false
        // The adapter calls onLoadMoreRequested when the list reaches its end.
        adapterComment.setOnLoadMoreListener(this, detailCommentList)
        // Tapping a row makes that comment the reply target and opens the keyboard; keyBoardShow
        // then puts the author's name into the hint.
        adapterComment.setOnItemClickListener { adapter, view, i ->
            commentEntity = adapterComment.data[i]
            onCommentClick()
        }
        adapterComment.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                // The row's isGiveUp decides between a like request and a toast, and the row index
                // i becomes cachePosition so the result updates this row.
                R.id.itemCommentLike -> {
                    onGoodButtonClick(
                            view,
                            LikeType.COMMENT,
                            adapterComment.data[i].commentID,
                            adapterComment.data[i].isGiveUp,
                            i
                    )
                }
                // Avatar and user-name taps both go to onUserClick, which ignores the user's own
                // comments.
                R.id.itemCommentAvatar -> {
                    onUserClick(
                            adapterComment.data[i].isMy,
                            adapterComment.data[i].otherUserID
                    )
                }
                // Replies are shown on a separate route, which gets the comment id and the board
                // type.
                R.id.itemCommentReply -> {
                    val bundle = Bundle()
                    bundle.putString(
                            "commentId",
                            adapterComment.data[i].commentID
                    )
                    bundle.putString("detailType", detailTypeId)
                    ARouterUtil.startParamsActivity("/detail/reply", bundle)
                }
                R.id.itemCommentUserName -> {
                    onUserClick(
                            adapterComment.data[i].isMy,
                            adapterComment.data[i].otherUserID
                    )
                }
                // objType "1" marks the reported object as a comment.
                R.id.itemCommentReport -> {
                    showReportClick(
                            adapterComment.data[i].commentID,
                            "1"
                    )
                }
                // Opens a preview of the comment's attached image.
                R.id.itemCommentImgContent -> {
                    PreviewUtil.previewImage(
                            this,
                            adapterComment.data[i].image
                    )
                }
            }
        }
    }

    /**
     * Same mapping as onRefresh. Each type sends its own id key, for example ROAD, JOB and RENT
     * send "DemandID". A type matching no branch sends no request.
     */
    override fun initData() {
        when (detailTypeId) {
            PlateOp.DYNAMIC.type -> {
                mViewModel.getDynamicDetail(judgeDetailMap("dynamicID", detailId, page))
            }
            PlateOp.MEET.type -> {
                mViewModel.getMeetYouDetail(judgeDetailMap("MeetYouID", detailId, page))
            }
            PlateOp.WELFARE.type,
            PlateOp.ROAST.type,
            PlateOp.IVERN.type,
            PlateOp.BEAUTY.type,
            PlateOp.MOTHER.type,
            PlateOp.REWARD.type -> {
                mViewModel.getTxtImgDetail(judgeDetailMap("complaintsID", detailId, page))
            }
            PlateOp.ROAD.type, PlateOp.JOB.type, PlateOp.RENT.type -> {
                mViewModel.getCarRentJobDetail(judgeDetailMap("DemandID", detailId, page))
            }
            PlateOp.ACT.type -> {
                mViewModel.getActDetail(judgeDetailMap("ActivityID", detailId, page))
            }
        }
    }

    override fun startObserve() {
        // Dynamic posts: stores the entity, copies the follow and paging flags, hands the entity
        // to listeners of "dynamicDetailData", then fills the comment list. A null value is
        // skipped.
        mViewModel.dynamicDetail.observe(this, Observer {
            it?.let {
                dynamicDetailEntity = it
                isFollow = it.isFollow
                isNext = it.isNext
                LiveEventBus.get("dynamicDetailData", DynamicDetailEntity::class.java)
                    .post(it)
                // An empty list shows the placeholder and hides the list. This check runs on every
                // page, so an empty later page also shows the placeholder.
                if (it.commentList.isEmpty()) {
                    layoutNoComment.visible()
                    detailCommentList.gone()
                } else {
                    layoutNoComment.gone()
                    detailCommentList.visible()
                    // Page 1 replaces the rows, so a refresh after reaching page 3 drops pages 2
                    // and 3; later pages are appended.
                    if (page == 1) {
                        adapterComment.setNewData(it.commentList)
                    } else {
                        adapterComment.addData(it.commentList)
                    }
                }
                // Ends the adapter's loading state so it can trigger the next load-more.
                adapterComment.loadMoreComplete()
                showApiSuccess()
            }
        })
        // Same steps as the dynamic observer, under the key "meetYouDetailData", but with no null
        // check.
        mViewModel.meetYouDetail.observe(this, Observer {
            meetYouDetailEntity = it
            isFollow = it.isFollow
            isNext = it.isNext
            LiveEventBus.get("meetYouDetailData", MeetYouDetailEntity::class.java)
                .post(it)
            if (it.commentList.isEmpty()) {
                layoutNoComment.visible()
                detailCommentList.gone()
            } else {
                layoutNoComment.gone()
                detailCommentList.visible()
                if (page == 1) {
                    adapterComment.setNewData(it.commentList)
                } else {
                    adapterComment.addData(it.commentList)
                }
            }
            adapterComment.loadMoreComplete()
            showApiSuccess()
        })
        // Same steps for the text-and-image boards under "txtImgDetailData"; ROAD, JOB and RENT
        // share fields with these, as like, share and postComment read txtImgDetailEntity for
        // them.
        mViewModel.txtImgDetail.observe(this, Observer {
            txtImgDetailEntity = it
            isFollow = it.isFollow
            isNext = it.isNext
            LiveEventBus.get("txtImgDetailData", TxtImgDetailEntity::class.java).post(it)
            if (it.commentList.isEmpty()) {
                layoutNoComment.visible()
                detailCommentList.gone()
            } else {
                layoutNoComment.gone()
                detailCommentList.visible()
                if (page == 1) {
                    adapterComment.setNewData(it.commentList)
                } else {
                    adapterComment.addData(it.commentList)
                }
            }
            adapterComment.loadMoreComplete()
            showApiSuccess()
        })
        // Same steps for activities under "actDetailData", with a null check.
        mViewModel.actDetail.observe(this, Observer {
            it?.let {
                actDetailEntity = it
                isFollow = it.isFollow
                isNext = it.isNext
                LiveEventBus.get("actDetailData", ActDetailEntity::class.java).post(it)
                if (it.commentList.isEmpty()) {
                    layoutNoComment.visible()
                    detailCommentList.gone()
                } else {
                    layoutNoComment.gone()
                    detailCommentList.visible()
                    if (page == 1) {
                        adapterComment.setNewData(it.commentList)
                    } else {
                        adapterComment.addData(it.commentList)
                    }
                }
                adapterComment.loadMoreComplete()
                showApiSuccess()
            }
        })

        // Example: page 3 fails while isNext is true, so page drops back to 2 and the next
        // load-more asks for 3 again. A page-1 failure leaves page at 1.
        mViewModel.detailErrMsg.observe(this, Observer {
            // 加载更多失败：退回到失败的那一页，重试时再请求它
            if (isNext && page > 1) page--
            if (isNext)
                adapterComment.loadMoreFail()
        })


        //点赞
        mViewModel.likeResult.observe(this, Observer {
            // Runs after the view model confirms a like; v is the view saved by onGoodButtonClick.
            it?.let {
                // Shows a floating "+1" above the liked view.
                val goodView = GoodView(this)
                goodView.setTextInfo("+1", Color.rgb(255, 117, 117), 14)
                goodView.show(v)
                (v as LinearLayout).getChildAt(0).let { view ->
                    (view as ImageView).setImageResource(R.mipmap.ic_dynamic_like_select)
                }
                // The like view is treated as a LinearLayout with the icon at child 0 and the
                // count TextView at child 1. With cachePosition -1 the count is the post entity's
                // giveUp plus one, and the entity itself is not changed. A type matching no branch
                // shows "0".
                if (cachePosition == -1) {
                    ((v as LinearLayout).getChildAt(1) as TextView).text = when (detailTypeId) {
                        PlateOp.DYNAMIC.type -> {
                            (dynamicDetailEntity!!.giveUp + 1).toString()
                        }
                        PlateOp.MEET.type -> {
                            (meetYouDetailEntity!!.giveUp + 1).toString()
                        }
                        PlateOp.WELFARE.type,
                        PlateOp.ROAST.type,
                        PlateOp.IVERN.type,
                        PlateOp.BEAUTY.type,
                        PlateOp.MOTHER.type,
                        PlateOp.REWARD.type,
                        PlateOp.ROAD.type,
                        PlateOp.JOB.type,
                        PlateOp.RENT.type -> {
                            (txtImgDetailEntity!!.giveUp + 1).toString()
                        }
                        PlateOp.ACT.type -> {
                            (actDetailEntity!!.giveUp + 1).toString()
                        }
                        else -> {
                            "0"
                        }
                    }
                } else {
                    ((v as LinearLayout).getChildAt(1) as TextView).text =
                        (adapterComment.data[cachePosition].giveUp + 1).toString()
                    // 记下已赞，再点只提示，重新绑定时也显示新的数目
                    adapterComment.data[cachePosition].run { giveUp++; isGiveUp = true }
                }
                // Reset so the next like counts as a post like unless a row sets an index again.
                cachePosition = -1
            }
        })

        // Message from a click action; closes the loading dialog and shows the text.
        mViewModel.clickMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })

        //关注结果
        mViewModel.followResult.observe(this, Observer {
            it?.let {
                // The result carries no state, so the local flag is toggled: followed becomes
                // unfollowed and the other way round, each with its own toast.
                isFollow = if (isFollow) {
                    toast("已取消")
                    false
                } else {
                    toast("已关注")
                    true
                }
                // Only layouts 0 and 1 have their fragment updated; for layout 2 (activities) the
                // user sees only the toast.
                when (PlateOp.valuesOfLayout(detailTypeId)) {
                    0 -> {
                        momentsFragment.changeFollow(isFollow)
                    }

                    1 -> {
                        titleImgTxtFragment.changeFollow(isFollow)
                    }
                }
                dismissLoadingDialog()
            }
        })

        //评论结果
        mViewModel.commentResult.observe(this, Observer {
            // On success: clears the input, reloads page 1 so the new comment appears, and drops
            // any picked image.
            it?.let {
                detailCommentInput.setText("")
                dismissLoadingDialog()
                onRefresh(detailRefresh)
                if (pickPhotoPath.isNotEmpty()) {
                    pickPhotoPath = ""
                    GlideApp.with(this).clear(detailImgSelect)
                    detailLayoutSelect.gone()
                }
                // isSend is cleared before the keyboard is hidden, so the following keyBoardHide
                // also clears isComment and commentEntity and the next comment goes to the post.
                isSend = false
                KeyboardHelper.hideKeyboard(detailCommentInput)
            }
        })

        //评论图片上传结果
        mViewModel.uploadResult.observe(this, Observer {
            // Upload returns a list; its first entry becomes the comment's image URL, and that
            // finishes the image branch of sendComment.
            it?.let {
                postComment(it[0])
            }
        })

        //打赏结果
        mViewModel.giveMoneyResult.observe(this, Observer {
            // Tip result; the value's text is shown as the toast.
            dismissLoadingDialog()
            toast(it.toString())
        })

        // Tip failure message; closes the loading dialog started in the money dialog.
        mViewModel.moneyErr.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })

        // Any report result counts as success for the toast.
        mViewModel.reportResult.observe(this, Observer {
            dismissLoadingDialog()
            toast("举报成功")
        })

        mViewModel.errMsg.observe(this, Observer {
            // A failed send ends it, so closing the keyboard may drop the reply target again.
            isSend = false
            dismissLoadingDialog()
            toast(it)
            showApiError()
        })
    }

    /**
     * valuesOfLayout maps the board type to 0 (moment style), 1 (title, text and images) or 2
     * (activity); any other value adds no fragment. It runs once from initView, and refreshes only
     * send new data.
     */
    private fun initFragment() {
        when (PlateOp.valuesOfLayout(detailTypeId)) {
            //朋友圈标准样式
            0 -> {
                supportFragmentManager.beginTransaction()
                    .add(R.id.detailContentFl, momentsFragment)
                    .commit()
            }

            //标题式+文章内容+图片类型
            1 -> {
                supportFragmentManager.beginTransaction()
                    .add(R.id.detailContentFl, titleImgTxtFragment)
                    .commit()
            }

            //活动类型
            2 -> {
                supportFragmentManager.beginTransaction()
                    .add(R.id.detailContentFl, actDetailFragment)
                    .commit()
            }
        }
    }

    /**
     * Each view gets a throttled click stream; the when matches the emitting view by equality
     * against the synthetic view properties.
     */
    private fun click(vararg views: View) {
        for (view in views) {
            view.clicksThrottleFirst().subscribe {
                when (view) {
                    detailCommitAddPic -> {
                        // Single image picker with camera, original size, images only and GIFs
                        // hidden; at most one item is chosen.
                        ImagePicker.withMulti(present)
                            .setSelectMode(0)//选择模式
                            .setMaxCount(1)//可选最大数
                            .setColumnCount(4)//列数
                            .setOriginal(true)
                            .showCamera(true)
                            .mimeTypes(MimeType.ofImage())
                            .filterMimeTypes(MimeType.GIF)//GIF不显示
                            .pick(this) { list ->
                                pickPhotoPath = list[0].path
                                // Shows the preview strip with the picked image; the path is what
                                // sendComment later checks.
                                detailLayoutSelect.visible()
                                ImageLoader.load(this, pickPhotoPath, detailImgSelect)
                            }
                    }
                    detailCommentSend -> {
                        // Set before sendComment so a keyboard hide during the send keeps the
                        // reply target.
                        isSend = true
                        sendComment()
                    }
                    detailLayoutSelect -> {
                        // Tapping the preview strip opens the picked image full screen.
                        PreviewUtil.previewImage(this, pickPhotoPath)
                    }
                    // Removing the image clears the path, so the next send is text only.
                    detailImgDel -> {
                        pickPhotoPath = ""
                        GlideApp.with(this).clear(detailImgSelect)
                        detailLayoutSelect.gone()
                    }
                }
            }
        }

    }

    /**
     * Opens the other user's profile; taps on the user's own entries do nothing.
     */
    override fun onUserClick(isMy: Boolean, userId: String) {
        if (!isMy) {
            ARouterUtil.startParameterActivity(
                    "/mine/user",
                    "userId",
                    userId
            )
        }
    }

    /**
     * Starts a private chat in the messaging SDK with the given id and display name.
     */
    override fun onChatClick(userId: String, userName: String) {
        RongIM.getInstance().startPrivateChat(this, userId, userName)
    }

    /**
     * Calls followUser once for each non-null entity and remembers the clicked view. For
     * activities the activityID is sent in place of a user id.
     */
    override fun onFollowClick(v: View) {
        dynamicDetailEntity?.let {
            this.v = v
            showLoadingDialog()
            mViewModel.followUser(it.otherUserID)
        }
        meetYouDetailEntity?.let {
            this.v = v
            showLoadingDialog()
            mViewModel.followUser(it.otherUserID)
        }
        txtImgDetailEntity?.let {
            this.v = v
            showLoadingDialog()
            mViewModel.followUser(it.otherUserID)
        }
        actDetailEntity?.let {
            this.v = v
            showLoadingDialog()
            mViewModel.followUser(it.activityID)
        }
    }

    /**
     * Last view passed by a like or follow callback; the like observer draws on it.
     */
    private var v: View? = null

    /**
     * Stores the view and index for the like observer; a position of -1 means the post. Only items
     * not yet liked send a request.
     */
    override fun onGoodButtonClick(
            v: View,
            likeType: LikeType,
            objId: String,
            isLike: Boolean,
            position: Int
    ) {
        this.v = v
        cachePosition = position
        if (!isLike) {
            mViewModel.postLike(getLikeMap(likeType.type, detailTypeId, objId))
        } else {
            // Already liked: a toast is shown and no request is sent.
            toast("亲，您已经点过赞了哦！")
        }
    }

    /**
     * Marks the next comment as a reply; the hint changes once keyBoardShow fires.
     */
    private fun onCommentClick() {
        isComment = true
        KeyboardHelper.showKeyboard(detailCommentInput, false)
    }

    /**
     * Tip dialog for the given object id. The confirm action shows the loading dialog, and
     * giveMoneyResult or moneyErr closes it.
     */
    override fun onMoneyButtonClick(objId: String) {
        MaterialDialog(this).show {
            title(null, "打赏")
            // Number input with a decimal point. allowEmpty false keeps the confirm button
            // disabled while the field is empty.
            input(
                    hintRes = R.string.give_money,
                    inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    waitForPositiveButton = true,
                    allowEmpty = false
            )
            positiveButton(null, "确定") {
                // The trimmed text is passed through NumberUtil.round with 2, and the result is
                // packed by judgeMoney with the object id and board type.
                val money = it.getInputField().text.toString().trim()
                showLoadingDialog()
                mViewModel.giveMoney(
                        judgeMoney(
                                objId,
                                NumberUtil.round(money, 2).toString(),
                                detailTypeId
                        )
                )
            }
        }
    }

    /**
     * Shares a link built from the board type, detailId and the stored userCode (empty if none
     * saved). Title, text and image vary by type, and an empty image argument is passed when there
     * is no picture.
     */
    override fun onShareButtonClick() {
        when (detailTypeId) {
            (PlateOp.DYNAMIC.type) -> {
                dynamicDetailEntity?.let {
                    // A post without images shares with an empty image URL; otherwise the first
                    // image is used.
                    if (it.imageList.isEmpty()) {
                        ShareUtil.shareLink(
                                this,
                                "发现一条新的动态，请查收",
                                it.content,
                                "https://www.share-site.example/detail/#/shareDetail?type=${detailTypeId}&id=${detailId}&code=${SPHelper.getSp(
                                        "userCode",
                                        ""
                                )}",
                                ""
                        )
                    } else {
                        ShareUtil.shareLink(
                                this,
                                "发现一条新的动态，请查收",
                                it.content,
                                "https://www.share-site.example/detail/#/shareDetail?type=${detailTypeId}&id=${detailId}&code=${SPHelper.getSp(
                                        "userCode",
                                        ""
                                )}",
                                it.imageList[0].url
                        )
                    }
                }
            }

            (PlateOp.MEET.type) -> {
                // Uses content1 as the text and the selfie image as the picture.
                meetYouDetailEntity?.let {
                    ShareUtil.shareLink(
                            this,
                            "发现一条新的动态，请查收",
                            it.content1,
                            "https://www.share-site.example/detail/#/shareDetail?type=${detailTypeId}&id=${detailId}&code=${SPHelper.getSp(
                                    "userCode",
                                    ""
                            )}",
                            it.selfieImage
                    )
                }
            }

            (PlateOp.WELFARE.type),
            (PlateOp.ROAST.type),
            (PlateOp.IVERN.type),
            (PlateOp.BEAUTY.type),
            (PlateOp.MOTHER.type),
            (PlateOp.REWARD.type) -> {
                // For these boards content1 is URL-decoded as UTF-8, which turns "+" into a space
                // and %xx into bytes; a malformed % escape throws IllegalArgumentException.
                txtImgDetailEntity?.let {
                    if (it.imageList1.size > 0) {
                        ShareUtil.shareLink(
                                this,
                                it.title,
                                URLDecoder.decode(it.content1, "utf-8"),
                                "https://www.share-site.example/detail/#/shareDetail?type=${detailTypeId}&id=${detailId}&code=${SPHelper.getSp(
                                        "userCode",
                                        ""
                                )}",
                                it.imageList1[0].url
                        )
                    } else {
                        ShareUtil.shareLink(
                                this,
                                it.title,
                                URLDecoder.decode(it.content1, "utf-8"),
                                "https://www.share-site.example/detail/#/shareDetail?type=${detailTypeId}&id=${detailId}&code=${SPHelper.getSp(
                                        "userCode",
                                        ""
                                )}",
                                ""
                        )
                    }
                }
            }

            (PlateOp.ROAD.type),
            (PlateOp.JOB.type),
            (PlateOp.RENT.type) -> {
                // ROAD, JOB and RENT share content1 as it is, without decoding.
                txtImgDetailEntity?.let {
                    if (it.imageList1.size > 0) {
                        ShareUtil.shareLink(
                                this,
                                it.title,
                                it.content1,
                                "https://www.share-site.example/detail/#/shareDetail?type=${detailTypeId}&id=${detailId}&code=${SPHelper.getSp(
                                        "userCode",
                                        ""
                                )}",
                                it.imageList1[0].url
                        )
                    } else {
                        ShareUtil.shareLink(
                                this,
                                it.title,
                                it.content1,
                                "https://www.share-site.example/detail/#/shareDetail?type=${detailTypeId}&id=${detailId}&code=${SPHelper.getSp(
                                        "userCode",
                                        ""
                                )}",
                                ""
                        )
                    }
                }
            }

            (PlateOp.ACT.type) -> {
                // Activities share the title and cover image with an empty text.
                actDetailEntity?.let {
                    ShareUtil.shareLink(
                            this,
                            it.title,
                            "",
                            "https://www.share-site.example/detail/#/shareDetail?type=${detailTypeId}&id=${detailId}&code=${SPHelper.getSp(
                                    "userCode",
                                    ""
                            )}",
                            it.image
                    )
                }
            }
        }
    }

    /**
     * The hint names the reply target only when a row was tapped; otherwise it is the plain
     * comment hint.
     */
    override fun keyBoardShow(height: Int) {
        isShowSoft = true
        //说明点击了评论按钮
        if (commentEntity != null && isComment) {
            detailCommentInput.hint = "回复${commentEntity!!.userName}:"
        } else {
            detailCommentInput.hint = "请评论"
        }
    }

    /**
     * Hiding the keyboard without a send in progress drops the reply target, so the next comment
     * goes to the post.
     */
    override fun keyBoardHide(height: Int) {
        isShowSoft = false
        if (!isSend) {
            isComment = false
            commentEntity = null
        }
        detailCommentInput.hint = "请评论"
    }

    /**
     * Called after isSend is set to true. It rejects a send with no text and no image, and
     * otherwise takes the direct path or the image upload path.
     */
    fun sendComment() {
        val contentLength = detailCommentInput.text.toString().length
        // Example: empty input and no picked image gives a toast, and isSend is reset so the reply
        // target can be dropped.
        if (contentLength == 0 && pickPhotoPath.isEmpty()) {
            toast("请输入内容或者选择图片")
            // Nothing is sent, so closing the keyboard may drop the reply target again.
            isSend = false
            return
        }
        showLoadingDialog()
        // Without an image the comment is posted at once; with one it goes compress, then upload,
        // then uploadResult, then postComment(url).
        if (pickPhotoPath.isEmpty()) {
            postComment()
        } else {
            uploadCommentImg(pickPhotoPath)
        }
    }

    /**
     * The compressed file goes to uploadCommentImage, and uploadResult continues the flow.
     */
    private fun uploadCommentImg(imageUrl: String) {
        LubanCompress(imageUrl) {
            mViewModel.uploadCommentImage(it)
        }
    }

    /**
     * imgUrl defaults to empty for text-only comments. Each branch sends the input text and either
     * the replied comment's id or the post's own id, plus isComment so the view model can choose
     * comment or reply.
     */
    private fun postComment(imgUrl: String = "") {
        when (detailTypeId) {
            PlateOp.DYNAMIC.type -> {
                val id = if (isComment) {
                    // commentEntity is not null here because isComment and commentEntity are set
                    // together by a row tap and cleared together.
                    commentEntity!!.commentID
                } else {
                    dynamicDetailEntity!!.dynamicID
                }
                mViewModel.postDynamicComment(
                        judgeCommentOrReply(
                                detailCommentInput.text.toString(),
                                id,
                                imgUrl
                        ), isComment
                )
            }

            PlateOp.MEET.type -> {
                val id = if (isComment) {
                    commentEntity!!.commentID
                } else {
                    meetYouDetailEntity!!.meetYouID
                }
                mViewModel.postMeetYouComment(
                        judgeCommentOrReply(
                                detailCommentInput.text.toString(),
                                id,
                                imgUrl
                        ), isComment
                )
            }

            PlateOp.WELFARE.type,
            PlateOp.ROAST.type,
            PlateOp.IVERN.type,
            PlateOp.BEAUTY.type,
            PlateOp.MOTHER.type,
            PlateOp.REWARD.type -> {
                val id = if (isComment)
                    commentEntity!!.commentID
                else
                    txtImgDetailEntity!!.complaintsID
                mViewModel.postTxtImgComment(
                        judgeCommentOrReply(
                                detailCommentInput.text.toString(),
                                id,
                                imgUrl
                        ), isComment
                )
            }

            PlateOp.ROAD.type,
            PlateOp.JOB.type,
            PlateOp.RENT.type -> {
                val id = if (isComment)
                    commentEntity!!.commentID
                else
                    txtImgDetailEntity!!.demandID
                mViewModel.postCarRentJobComment(
                        judgeCommentOrReply(
                                detailCommentInput.text.toString(),
                                id,
                                imgUrl
                        ), isComment
                )
            }

            PlateOp.ACT.type -> {
                val id = if (isComment)
                    commentEntity!!.commentID
                else
                    actDetailEntity!!.activityID
                mViewModel.postActComment(
                        judgeCommentOrReply(
                                detailCommentInput.text.toString(),
                                id,
                                imgUrl
                        ), isComment
                )
            }

        }
    }

    /**
     * observeOn(io) placed before map moves the Luban compression off the main thread.
     * doOnSubscribe runs on the subscribing thread and shows the dialog, and the second observeOn
     * delivers the result to the main thread.
     */
    private fun LubanCompress(imageUrl: String, compressSuccess: ((File) -> Unit)) {
        Flowable.just(imageUrl)
            .observeOn(Schedulers.io())
            .map {
                // get() compresses synchronously and returns a list of files; only the first is
                // passed on.
                Luban.with(this)
                    .load(it)
                    .get()
            }
            .doOnSubscribe { showLoadingDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A compression error resets isSend, closes the dialog and shows a toast; nothing
                // is uploaded.
                compressSuccess(it[0])
            }, { isSend = false; dismissLoadingDialog(); toast("图片压缩失败") })
    }

    /**
     * Opens the report popup. Confirming with no reason chosen shows a toast and keeps the popup
     * flow; otherwise the report is sent with the object id, its kind ("0" post, "1" comment), the
     * reason and the board type.
     */
    private fun showReportClick(objId: String, objType: String) {
        val reportPop = ReportPop(
                this,
                object : OnPopFinishClickListener {
                    override fun onFinish(type: String) {
                        if (type.isEmpty()) {
                            toast("请选择举报理由")
                        } else {
                            showLoadingDialog()
                            mViewModel.report(
                                    judgeReport(
                                            objId,
                                            objType,
                                            type,
                                            detailTypeId
                                    )
                            )
                        }
                    }
                })
        // The popup is built with this activity as its context and shown straight away.
        XPopup.Builder(this)
            .asCustom(reportPop)
            .show()
    }

    /**
     * Restarts paging at page 1 with the same type mapping as initData; the observers then replace
     * the comment rows.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        when (detailTypeId) {
            PlateOp.DYNAMIC.type -> {
                mViewModel.getDynamicDetail(judgeDetailMap("dynamicID", detailId, page))
            }
            PlateOp.MEET.type -> {
                mViewModel.getMeetYouDetail(judgeDetailMap("MeetYouID", detailId, page))
            }
            PlateOp.WELFARE.type,
            PlateOp.ROAST.type,
            PlateOp.IVERN.type,
            PlateOp.BEAUTY.type,
            PlateOp.MOTHER.type,
            PlateOp.REWARD.type -> {
                mViewModel.getTxtImgDetail(judgeDetailMap("complaintsID", detailId, page))
            }
            PlateOp.ROAD.type, PlateOp.JOB.type, PlateOp.RENT.type -> {
                mViewModel.getCarRentJobDetail(judgeDetailMap("DemandID", detailId, page))
            }
            PlateOp.ACT.type -> {
                mViewModel.getActDetail(judgeDetailMap("ActivityID", detailId, page))
            }
        }
    }

    /**
     * Example: on page 2 with isNext true, page becomes 3 and that page is requested; the observer
     * appends it, and on failure detailErrMsg rolls back to 2.
     */
    override fun onLoadMoreRequested() {
        if (isNext) {
            page++
            when (detailTypeId) {
                PlateOp.DYNAMIC.type -> {
                    mViewModel.getDynamicDetail(judgeDetailMap("dynamicID", detailId, page))
                }
                PlateOp.MEET.type -> {
                    mViewModel.getMeetYouDetail(judgeDetailMap("MeetYouID", detailId, page))
                }
                PlateOp.WELFARE.type,
                PlateOp.ROAST.type,
                PlateOp.IVERN.type,
                PlateOp.BEAUTY.type,
                PlateOp.MOTHER.type,
                PlateOp.REWARD.type -> {
                    mViewModel.getTxtImgDetail(judgeDetailMap("complaintsID", detailId, page))
                }
                PlateOp.ROAD.type, PlateOp.JOB.type, PlateOp.RENT.type -> {
                    mViewModel.getCarRentJobDetail(judgeDetailMap("DemandID", detailId, page))
                }
                PlateOp.ACT.type -> {
                    mViewModel.getActDetail(judgeDetailMap("ActivityID", detailId, page))
                }
            }
        } else {
            // The server reported no further pages, so the adapter shows its end state and stops
            // asking.
            adapterComment.loadMoreEnd()
        }
    }


}

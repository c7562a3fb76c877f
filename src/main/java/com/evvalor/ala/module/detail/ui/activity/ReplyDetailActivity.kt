/*
 * Shows one comment with its paged list of replies, and lets the user reply with text and at most
 * one image, like a reply or report one. The intent's detailType picks which view-model fetch and
 * post methods each `when` calls, and results come back through the LiveData observers registered
 * in startObserve, which redraw the header and fill the list. A reply with an image goes from the
 * picker into pickPhotoPath, is compressed by Luban on an IO thread, is uploaded, and is then
 * posted with the returned URL. A successful post clears the input and reloads page 1. A like
 * click stores the tapped view and row in likeView and cachePosition, and the likeResult observer
 * reads them when the answer arrives.
 */
package com.evvalor.ala.module.detail.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.evvalor.ala.R
import com.evvalor.ala.app.GlideApp
import com.evvalor.ala.app.judgeCommentOrReply
import com.evvalor.ala.app.judgeDetailMap
import com.evvalor.ala.app.judgeReport
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.common.getLikeMap
import com.evvalor.ala.module.detail.entity.ReplyDetailEntity
import com.evvalor.ala.module.detail.ui.adapter.CommentAdapter
import com.evvalor.ala.module.detail.vm.DetailViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.KeyboardHelper
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.util.UserVipOp
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.evvalor.ala.view.pop.OnPopFinishClickListener
import com.evvalor.ala.view.pop.ReportPop
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wx.goodview.GoodView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_reply_detail.*

import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.toast
import luyao.util.ktx.ext.visible

import top.zibin.luban.Luban

import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener

/**
 * Pull-to-refresh (OnRefreshListener) resets paging to page 1, and the adapter's load-more
 * callback (RequestLoadMoreListener) moves to the next page. Both share page and isNext with the
 * commentDetail observer.
 */
class ReplyDetailActivity : BaseActivity<DetailViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Id of the comment being shown, read from the intent. Fetches send it under the key
     * "commentID", and postComment passes it to judgeCommentOrReply as the target of a new reply.
     */
    var commentId = ""

    /**
     * Matched against PlateOp types in every `when` here. A value that matches none of them makes
     * initData, onRefresh, onLoadMore and postComment send no request at all.
     */
    var detailType = ""

    /**
     * Page counter starting at 1. Refresh resets it, and load-more raises it only while isNext is
     * true. The commentDetail observer reads it to choose between replacing the list and appending
     * to it.
     */
    private var page = 1
    /**
     * Copied from each commentDetail response; when false, the next load-more request ends paging
     * instead of fetching.
     */
    private var isNext = false

    /**
     * Local path of the image to attach; empty means no image. The picker sets it, and the delete
     * button or a successful post clears it. sendComment uses it to decide whether an upload must
     * come first.
     */
    var pickPhotoPath: String = ""

    val present: WeChatPresenter by lazy {
        WeChatPresenter()
    }

    /**
     * Row index of the reply whose like is pending, or -1 when none is. Only one pending like is
     * tracked, so a second tap before the result arrives overwrites the first.
     */
    private var cachePosition = -1
    /**
     * The like view tapped last; likeResult animates over it and rewrites its icon and count.
     */
    private var likeView: View? = null

    /**
     * Latest commentDetail response, or null before the first one arrives. While it is null, the
     * header click handlers do nothing.
     */
    var replyDetailEntity: ReplyDetailEntity? = null
    private val adapterComment by lazy {
        CommentAdapter()
    }

    override fun getLayoutResId() = R.layout.activity_reply_detail

    override fun providerVMClass() = DetailViewModel::class.java

    /**
     * getIntentData runs first so that commentId and detailType are set before any fetch or post
     * reads them.
     */
    override fun initView() {
        getIntentData()
        initLoadSir(replyRefresh)
        replyRefresh.setOnRefreshListener(this)
        initRv()
        setRemoveView(arrayOf(detailCommentInput, detailCommentSend))
        // Registers throttled click handlers for these seven views; the dispatch by view is in
        // click().
        click(replyUserAvatar, replyUserName, replyImgContent,
            detailCommitAddPic, detailCommentSend, replyLayoutSelect, replyImgDel)
    }

    private fun getIntentData() {
        val extras = intent.extras
        // Calling toString on a null String? gives the text "null", so a missing extra becomes
        // "null", not an empty string.
        commentId = extras?.getString("commentId").toString()
        detailType = extras?.getString("detailType").toString()
    }

    private fun initRv() {
        replyRv.linearLayoutVertical(false).bindAdapter(adapterComment)
        replyRv.isNestedScrollingEnabled = false
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapterComment.setOnLoadMoreListener(this, replyRv)
        adapterComment.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.itemCommentAvatar -> {
                    // Tapping one's own avatar or name opens nothing; any other user's profile
                    // opens with their otherUserID.
                    if (!adapterComment.data[position].isMy) {
                        ARouterUtil.startParameterActivity(
                            "/mine/user",
                            "userId",
                            adapterComment.data[position].otherUserID
                        )
                    }
                }

                R.id.itemCommentUserName -> {
                    if (!adapterComment.data[position].isMy) {
                        ARouterUtil.startParameterActivity(
                            "/mine/user",
                            "userId",
                            adapterComment.data[position].otherUserID
                        )
                    }
                }

                R.id.itemCommentLike -> {
                    // The view and position are stored before the request because the likeResult
                    // observer needs them and receives only the result.
                    likeView = view
                    cachePosition = position
                    // A reply already liked sends no request and only shows a toast.
                    if (!adapterComment.data[position].isGiveUp) {
                        mViewModel.postLike(
                            getLikeMap(
                                LikeType.REPLY.type,
                                detailType, adapterComment.data[position].replyID
                            )
                        )
                    } else {
                        toast("亲，您已经点过赞了哦！")
                    }
                }

                R.id.itemCommentImgContent -> {
                    PreviewUtil.previewImage(
                        this@ReplyDetailActivity,
                        adapterComment.data[position].image
                    )
                }

                R.id.itemCommentReport -> {
                    showReportClick(adapterComment.data[position].replyID, "2")
                }

                else -> {

                }
            }
        }
    }

    /**
     * Opens the report popup for one object. An empty reason from the popup shows a toast and
     * sends nothing. Otherwise a loading dialog opens until reportResult, clickMsg or errMsg
     * dismisses it.
     */
    private fun showReportClick(objId: String, objType: String) {
        val pop = ReportPop(this@ReplyDetailActivity, object : OnPopFinishClickListener {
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
                            detailType
                        )
                    )
                }
            }
        })
        // The popup is shown through XPopup as a custom view.
        XPopup.Builder(this@ReplyDetailActivity).asCustom(pop).show()
    }

    /**
     * Loads page 1 by the same detailType dispatch as onRefresh and onLoadMore; for example, ROAD,
     * JOB or RENT all go to getCarRentJobCommentDetail.
     */
    override fun initData() {
        when(detailType){
            PlateOp.DYNAMIC.type -> {
                mViewModel.getDynamicCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.MEET.type -> {
                mViewModel.getMeetYouCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.WELFARE.type, PlateOp.ROAST.type, PlateOp.IVERN.type,
            PlateOp.BEAUTY.type, PlateOp.MOTHER.type, PlateOp.REWARD.type -> {
                mViewModel.getTxtImgCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.ROAD.type, PlateOp.JOB.type, PlateOp.RENT.type -> {
                mViewModel.getCarRentJobCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.ZAUN.type -> {
                mViewModel.getZuanrCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.CHALLENGE.type -> {
                mViewModel.getChallengeCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.ACT.type -> {
                mViewModel.getActCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
        }
    }

    /**
     * The first compressed file is uploaded; the upload result comes back through the uploadResult
     * observer, which then posts the reply.
     */
    private fun uploadCommentImg(imageUrl: String) {
        LubanCompress(imageUrl) { compressFile ->
            mViewModel.uploadCommentImage(compressFile)
        }
    }

    /**
     * For example, empty text with no image only shows a toast. Text alone posts at once with no
     * image URL, and an image (with or without text) is compressed and uploaded first, then posted
     * with the URL.
     */
    fun sendComment() {
        val content = detailCommentInput.text.toString()
        val len = content.length
        if (len == 0 && pickPhotoPath.isEmpty()) {
            toast("请输入内容或者选择图片")
            return
        }
        showLoadingDialog()
        if (pickPhotoPath.isEmpty()) {
            // 没有图片 直接请求回复接口
            postComment()
        } else {
            // 有图片 先调用上传图片的接口
            uploadCommentImg(pickPhotoPath)
        }
    }

    /**
     * The input text is read when this runs, not when send was tapped. On the image route, that is
     * after the upload, so any edits made during the upload are the ones sent.
     */
    private fun postComment(imgUrl: String = "") {
        when(detailType){
            PlateOp.DYNAMIC.type -> {
                mViewModel.postDynamicComment(judgeCommentOrReply(
                    detailCommentInput.text.toString(), commentId, imgUrl
                ), true)
            }
            PlateOp.MEET.type -> {
                mViewModel.postMeetYouComment(judgeCommentOrReply(
                    detailCommentInput.text.toString(), commentId, imgUrl
                ), true)
            }
            PlateOp.WELFARE.type, PlateOp.ROAST.type, PlateOp.IVERN.type,
            PlateOp.BEAUTY.type, PlateOp.MOTHER.type, PlateOp.REWARD.type -> {
                mViewModel.postTxtImgComment(judgeCommentOrReply(
                    detailCommentInput.text.toString(), commentId, imgUrl
                ), true)
            }
            PlateOp.ROAD.type, PlateOp.JOB.type, PlateOp.RENT.type -> {
                mViewModel.postCarRentJobComment(judgeCommentOrReply(
                    detailCommentInput.text.toString(), commentId, imgUrl
                ), true)
            }
            PlateOp.ZAUN.type -> {
                mViewModel.postZuanrComment(judgeCommentOrReply(
                    detailCommentInput.text.toString(), commentId, imgUrl
                ), true)
            }
            PlateOp.CHALLENGE.type -> {
                mViewModel.postChallengeComment(judgeCommentOrReply(
                    detailCommentInput.text.toString(), commentId, imgUrl
                ), true)
            }
            PlateOp.ACT.type -> {
                mViewModel.postActComment(judgeCommentOrReply(
                    detailCommentInput.text.toString(), commentId, imgUrl
                ), true)
            }
        }
    }

    /**
     * 压缩图片然后上传
     */
    private fun LubanCompress(imageUrl: String, compressSuccess: (compressFile: File) -> Unit) {
        // observeOn(io) comes before map, so Luban's blocking get() runs on an IO thread.
        // doOnSubscribe runs on the subscribing thread and shows the dialog, and both callbacks
        // run on the main thread. On failure the dialog is dismissed with a toast. On success it
        // stays open until the upload or post result dismisses it.
        Flowable.just(imageUrl)
            .observeOn(Schedulers.io())
            .map { list ->
                Luban.with(this@ReplyDetailActivity)
                    .load(list)
                    .get()
            }
            .doOnSubscribe {
                showLoadingDialog()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                compressSuccess(it[0])
            }, { dismissLoadingDialog(); toast("图片压缩失败") })
    }

    override fun startObserve() {
        mViewModel.run {
            // Only an empty first page hides the list and shows the no-comment layout; an empty
            // later page keeps the replies already loaded.
            commentDetail.observe(this@ReplyDetailActivity, Observer {
                // Every page response, not only the first, replaces the stored entity and redraws
                // the header.
                replyDetailEntity = it
                setCommentDetailUi(it)
                isNext = it.isNext
                if (it.replyList.isEmpty() && page == 1) {
                    layoutNoComment.visible()
                    replyRv.gone()
                } else {
                    layoutNoComment.gone()
                    replyRv.visible()
                    if (page == 1) {
                        // Page 1 replaces the list, so a refresh after posting shows the new reply
                        // instead of duplicating rows.
                        adapterComment.setNewData(it.replyList)
                    } else {
                        adapterComment.addData(it.replyList)
                    }
                }
                // Called on every response, so the adapter will fire onLoadMoreRequested again at
                // the list's end.
                adapterComment.loadMoreComplete()
                showApiSuccess()
            })

            likeResult.observe(this@ReplyDetailActivity, Observer {
                it?.run {
                    // Shows a floating "+1" over the tapped like view.
                    GoodView(this@ReplyDetailActivity).run {
                        setTextInfo(
                            "+1",
                            Color.rgb(255, 117, 117), 14
                        )
                        show(likeView)
                    }
                    ((likeView as LinearLayout).getChildAt(0) as ImageView).setImageResource(R.mipmap.ic_dynamic_like_select)
                    ((likeView as LinearLayout).getChildAt(1) as TextView).text =
                        (adapterComment.data[cachePosition].giveUp + 1).toString()
                    // 记下已赞，再点只提示，重新绑定时也显示新的数目
                    adapterComment.data[cachePosition].run { giveUp++; isGiveUp = true }
                    // Resetting marks that no like is pending.
                    cachePosition = -1
                }
            })


            // Shows the view model's message and closes any loading dialog left open by a send or
            // report.
            clickMsg.observe(this@ReplyDetailActivity, Observer {
                dismissLoadingDialog()
                toast(it)
            })

            // A successful post clears the text, reloads from page 1 and hides the keyboard. It
            // also drops the attached image, if any, so the next send starts with no image.
            commentResult.observe(this@ReplyDetailActivity, Observer {
                it?.run {
                    detailCommentInput.setText("")
                    dismissLoadingDialog()
                    onRefresh(replyRefresh)
                    if (pickPhotoPath.isNotEmpty()) {
                        pickPhotoPath = ""
                        GlideApp.with(this@ReplyDetailActivity).clear(replyImgSelect)
                        replyLayoutSelect.gone()
                    }
                    KeyboardHelper.hideKeyboard(detailCommentInput)
                }
            })

            // Any report result closes the dialog and shows a fixed success toast; the result
            // value is not read.
            reportResult.observe(this@ReplyDetailActivity, Observer {
                dismissLoadingDialog()
                toast("举报成功")
            })

            // 上传图片观察者
            uploadResult.observe(this@ReplyDetailActivity, Observer {
                it?.run {
                    // The first uploaded URL becomes the reply's image.
                    postComment(it[0])
                }
            })

            // Every error, whichever request caused it, shows the message, closes the dialog and
            // switches the page to its API-error state.
            errMsg.observe(this@ReplyDetailActivity, Observer {
                toast(it)
                dismissLoadingDialog()
                showApiError()
            })
        }
    }

    /**
     * Fills the header from the response. A level or VIP lookup that returns 0 hides its badge;
     * any other value is used as the image to show. Empty content or an empty image hides the
     * matching view.
     */
    private fun setCommentDetailUi(entity: ReplyDetailEntity) {
        ImageLoader.loadAvatar(
            this@ReplyDetailActivity,
            entity.userIcon,
            replyUserAvatar
        )
        replyUserName.text = entity.userName
        if (UserLevelOp.valuesOf(entity.userLv) == 0) {
            replyUserVip.gone()
        } else {
            replyUserVip.setImageResource(UserLevelOp.valuesOf(entity.userLv))
        }

        if (UserVipOp.valuesOf(entity.userIsVIP) == 0) {
            replyUserV.gone()
        } else {
            ImageLoader.load(
                this@ReplyDetailActivity,
                UserVipOp.valuesOf(entity.userIsVIP), replyUserV
            )
        }

        replyTime.text = entity.time
        if (entity.content.isEmpty()) {
            replyTxtContent.gone()
        } else {
            replyTxtContent.text = entity.content
        }
        if (entity.image.isEmpty()) {
            replyImgContent.gone()
        } else {
            ImageLoader.load(
                this@ReplyDetailActivity,
                entity.image, replyImgContent
            )
        }
    }

    /**
     * Each view gets its own throttled subscription, and the `when` compares the view object
     * itself to find its handler.
     */
    private fun click(vararg views: View) {
        for (view in views) {
            view.clicksThrottleFirst().subscribe {
                when (view) {
                    replyUserAvatar -> {
                        // Until the first response has arrived, the entity is null and the tap is
                        // ignored.
                        replyDetailEntity?.let {
                            if (!it.isMy) {
                                ARouterUtil.startParameterActivity(
                                    "/mine/user",
                                    "userId",
                                    it.otherUserID
                                )
                            }
                        }
                    }
                    replyUserName -> {
                        replyDetailEntity?.let {
                            if (!it.isMy) {
                                ARouterUtil.startParameterActivity(
                                    "/mine/user",
                                    "userId",
                                    it.otherUserID
                                )
                            }
                        }
                    }

                    replyImgContent -> {
                        replyDetailEntity?.let {
                            PreviewUtil.previewImage(
                                this@ReplyDetailActivity,
                                it.image
                            )
                        }
                    }

                    detailCommitAddPic -> {
                        // Single image at most, camera offered, four columns, original size kept,
                        // GIFs excluded.
                        ImagePicker
                            .withMulti(present)
                            .setSelectMode(0)
                            .setMaxCount(1)
                            .setColumnCount(4)
                            .setOriginal(true)
                            .showCamera(true)
                            .mimeTypes(MimeType.ofImage())
                            .filterMimeTypes(MimeType.GIF)
                            .pick(this@ReplyDetailActivity,
                                object : OnImagePickCompleteListener {
                                    override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                                        // The maximum count is 1, so only the first item is used.
                                        // The preview appears at once, but nothing uploads until
                                        // send is tapped.
                                        pickPhotoPath = items[0].path
                                        replyLayoutSelect.visible()
                                        ImageLoader.load(
                                            this@ReplyDetailActivity,
                                            pickPhotoPath,
                                            replyImgSelect
                                        )
                                    }
                                })
                    }
                    detailCommentSend -> {
                        sendComment()
                    }

                    replyLayoutSelect -> {
                        // Tapping the attached preview opens the local picked file, not an
                        // uploaded URL.
                        PreviewUtil.previewImage(
                            this@ReplyDetailActivity,
                            pickPhotoPath
                        )
                    }

                    replyImgDel -> {
                        // Removing the attachment clears the path and Glide's request, so the next
                        // send posts text only.
                        pickPhotoPath = ""
                        GlideApp.with(this@ReplyDetailActivity).clear(replyImgSelect)
                        replyLayoutSelect.gone()
                    }
                }
            }
        }
    }

    /**
     * Setting page to 1 before the request makes the commentDetail observer replace the list, not
     * append to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        when(detailType){
            PlateOp.DYNAMIC.type -> {
                mViewModel.getDynamicCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.MEET.type -> {
                mViewModel.getMeetYouCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.WELFARE.type, PlateOp.ROAST.type, PlateOp.IVERN.type,
            PlateOp.BEAUTY.type, PlateOp.MOTHER.type, PlateOp.REWARD.type -> {
                mViewModel.getTxtImgCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.ROAD.type, PlateOp.JOB.type, PlateOp.RENT.type -> {
                mViewModel.getCarRentJobCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.ZAUN.type -> {
                mViewModel.getZuanrCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.CHALLENGE.type -> {
                mViewModel.getChallengeCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
            PlateOp.ACT.type -> {
                mViewModel.getActCommentDetail(judgeDetailMap("commentID", commentId, page))
            }
        }
    }

    /**
     * When isNext is false the adapter is told loading has ended, and no request is sent. For
     * example, after page 2 arrives with isNext true, the next call asks for page 3.
     */
    override fun onLoadMoreRequested() {
        if (isNext) {
            // The page is raised before the request so that the observer sees a page above 1 and
            // appends the rows.
            page++
            when(detailType){
                PlateOp.DYNAMIC.type -> {
                    mViewModel.getDynamicCommentDetail(judgeDetailMap("commentID", commentId, page))
                }
                PlateOp.MEET.type -> {
                    mViewModel.getMeetYouCommentDetail(judgeDetailMap("commentID", commentId, page))
                }
                PlateOp.WELFARE.type, PlateOp.ROAST.type, PlateOp.IVERN.type,
                PlateOp.BEAUTY.type, PlateOp.MOTHER.type, PlateOp.REWARD.type -> {
                    mViewModel.getTxtImgCommentDetail(judgeDetailMap("commentID", commentId, page))
                }
                PlateOp.ROAD.type, PlateOp.JOB.type, PlateOp.RENT.type -> {
                    mViewModel.getCarRentJobCommentDetail(judgeDetailMap("commentID", commentId, page))
                }
                PlateOp.ZAUN.type -> {
                    mViewModel.getZuanrCommentDetail(judgeDetailMap("commentID", commentId, page))
                }
                PlateOp.CHALLENGE.type -> {
                    mViewModel.getChallengeCommentDetail(judgeDetailMap("commentID", commentId, page))
                }
                PlateOp.ACT.type -> {
                    mViewModel.getActCommentDetail(judgeDetailMap("commentID", commentId, page))
                }
            }
        } else {
            adapterComment.loadMoreEnd()
        }
    }
}

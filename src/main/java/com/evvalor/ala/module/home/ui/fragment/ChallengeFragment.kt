/*
 * Shows a paged list of challenge entries below a header that holds the current challenge's title,
 * decoded description and a sample video, and lets the user enter a video of their own. Every list
 * request goes through HomeSubViewModel. The challengeEntity observer then stores cId and isNext,
 * rebuilds the header and merges the page into the adapter. Pull-to-refresh, the error-view retry
 * and a successful submission all reset page to 1, while load-more advances it only while isNext
 * holds. Submitting runs FAB, then picker, then uploadVideo, then the videoEntity observer, then
 * postChallenge with cId, then the commitSuccess reload. Likes pass their row position to the
 * likeResult observer through likePos.
 */
package com.evvalor.ala.module.home.ui.fragment

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.getDisplayHeight
import com.evvalor.ala.app.getPublishChallengeBody
import com.evvalor.ala.constant.ApiConstants
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseFragment
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.common.getLikeMap
import com.evvalor.ala.module.home.entity.Challenge
import com.evvalor.ala.module.home.entity.ChallengeEntity
import com.evvalor.ala.module.home.entity.UploadVideoEntity
import com.evvalor.ala.module.home.ui.adapter.ChallengeAdapter
import com.evvalor.ala.module.home.vm.HomeSubViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.ScrollCalculatorHelper
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.evvalor.ala.view.video.CoverVideoPlayer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.umeng.analytics.MobclickAgent
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import java.io.File
import java.net.URLDecoder
import kotlinx.android.synthetic.main.fragment_challenge.*
import kotlinx.android.synthetic.main.head_challenge.view.*
import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone

/**
 * The fragment is its own refresh listener and load-more listener, so page and isNext are shared
 * between those callbacks and the LiveData observers in startObserve.
 */
@Suppress("SENSELESS_COMPARISON")
class ChallengeFragment : BaseFragment<HomeSubViewModel>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * One-based index of the last requested list page. It is decremented again by the errMsg
     * observer when a load-more request fails.
     */
    private var page = 1
    /**
     * Challenge ID from the latest list response. It stays empty until the first response arrives,
     * and commitChallenge sends whatever value it holds.
     */
    private var cId = ""
    /**
     * Server flag from the latest response. It decides whether load-more fetches another page or
     * shows the end, and whether a failure counts as a load-more failure or shows the error view.
     */
    private var isNext = false

    override fun providerVMClass(): Class<HomeSubViewModel> {
        return HomeSubViewModel::class.java
    }

    override fun initView() {
        challengeRefresh.setOnRefreshListener(this)
        initRv()
        // Retry from the error view swaps in the loading view as the empty view and asks for page
        // 1 again.
        errorView.findViewById<TextView>(R.id.error_tv).clicksThrottleFirst().subscribe {
            adapterChallenge.emptyView = loadingView
            page = 1
            mViewModel.getChallengeList(page)
        }
        // Entry point of the submission flow: pick a video, upload it, then commit it to the
        // current challenge.
        challengeFab.clicksThrottleFirst().subscribe {
            openVideoPicker()
        }
    }

    /**
     * Used by the header player's fullscreen button in place of its default handler.
     */
    private fun resolveFullBtn(context: Context, challengeVideoSample: CoverVideoPlayer) {
        challengeVideoSample.startWindowFullscreen(context, true, true)
    }

    override fun initData() {
        MobclickAgent.onEvent(_mActivity, "id_tiaozhan")
    }

    /**
     * The first list request waits for lazy initialisation, so nothing loads until the fragment is
     * first shown.
     */
    override fun initLazy() {
        super.initLazy()
        mViewModel.getChallengeList(page)
    }

    //封面视频播放器
    private val gsyVideoOptionBuilder: GSYVideoOptionBuilder by lazy { GSYVideoOptionBuilder() }

    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(_mActivity) }
    /**
     * playTop and playBot mark a band 360 dp tall, centred on the screen. For example, with a 2000
     * px display at density 3, 180 dp is 540 px, so the band runs from 460 to 1540. Both values go
     * to ScrollCalculatorHelper together with R.id.challengeVideo.
     */
    private val playTop: Int by lazy { getDisplayHeight() / 2 - _mActivity.dp2px(180) }
    private val playBot: Int by lazy { getDisplayHeight() / 2 + _mActivity.dp2px(180) }
    private val scrollCalculatorHelper: ScrollCalculatorHelper by lazy {
        ScrollCalculatorHelper(
            R.id.challengeVideo, playTop, playBot
        )
    }

    /**------------------------------分栏部分---------------------------*/

    private val adapterChallenge: ChallengeAdapter by lazy { ChallengeAdapter() }

    /**---------------------------head部分-------------------------------*/
    private val headView: View by lazy {
        // Inflated against the RecyclerView's parent without attaching, so layout params resolve
        // while the adapter adds the view as its header.
        LayoutInflater.from(_mActivity)
            .inflate(R.layout.head_challenge, challengeRv.parent as ViewGroup, false)
    }
    /**
     * The header's child views are resolved lazily through synthetic accessors on headView.
     */
    private val headTitle: TextView by lazy { headView.challengeHeadTitle }
    private val headContent: TextView by lazy { headView.challengeHeadContent }
    private val headStatus: TextView by lazy { headView.challengeHeadStatus }
    private val headVideo: CoverVideoPlayer by lazy { headView.challengeVideoSample }

    /**------------------------------无数据部分-------------------------------*/
    private val noDataView: View by lazy {
        layoutInflater.inflate(
            R.layout.view_empty,
            challengeRv.parent as ViewGroup,
            false
        )
    }

    /**------------------------------网络出错，显示提示点击部分-------------------------*/
    private val errorView: View by lazy {
        // Set as the empty view when a request fails while isNext is false. Its error_tv starts
        // the retry wired in initView.
        layoutInflater.inflate(
            R.layout.view_error,
            challengeRv.parent as ViewGroup,
            false
        )
    }

    /**------------------------------loading部分-------------------------*/
    private val loadingView: View by lazy {
        layoutInflater.inflate(
            R.layout.view_loading,
            challengeRv.parent as ViewGroup,
            false
        )
    }

    /**
     * Adapter position of the row whose like request is in flight. The likeResult observer marks
     * this row, and a failure resets it to 0.
     */
    private var likePos = 0

    private fun initRv() {
        challengeRv.setHasFixedSize(true)
        challengeRv.isFocusable = false
        challengeRv.layoutManager = layoutManager
        challengeRv.adapter = adapterChallenge
        adapterChallenge.addHeaderView(headView)
        adapterChallenge.setOnLoadMoreListener(this, challengeRv)
        // Recomputed on every scroll callback and passed to the helper.
        var firstVisibleItem: Int = 0
        var lastVisibleItem: Int = 0
        challengeRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Autoplay tracking runs only outside landscape full screen and on Wi-Fi. The last
                // argument is a span: first 2 and last 5 give 3.
                if (!isFull && CommonUtil.isWifiConnected(context)) {
                    scrollCalculatorHelper.onScroll(
                        recyclerView,
                        firstVisibleItem,
                        lastVisibleItem,
                        lastVisibleItem - firstVisibleItem
                    )
                }
            }
        })
        adapterChallenge.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // Only rows whose isGiveUp is false send a like, keyed by the row's competitionID
                // with the MAIN like type and the CHALLENGE plate.
                if (!adapterChallenge.data[i].isGiveUp) {
                    showLoadingDialog()
                    likePos = i
                    mViewModel.postLike(
                        getLikeMap(
                            LikeType.MAIN.type,
                            PlateOp.CHALLENGE.type,
                            adapterChallenge.data[i].competitionID
                        )
                    )
                }
            }
        })
        adapterChallenge.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // Tapping a row opens the detail route, passing its competitionID as challengeId.
                ARouterUtil.startParameterActivity(
                    "/detail/challenge",
                    "challengeId",
                    adapterChallenge.data[i].competitionID
                )
            }
        })
    }


    /**
     * Pauses and resumes the header video as the fragment's user-visible hint changes. Because
     * isView turns true only on the first visible call, the video is never paused before the
     * fragment has been shown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isView = true
            if (isView) headVideo.onVideoResume()
        } else {
            if (isView) headVideo.onVideoPause()
        }
    }

    private var isView = false
    /**
     * Back first leaves window full screen if a video is there, and only then falls through to the
     * default handling.
     */
    override fun onBackPressedSupport(): Boolean {
        return if (GSYVideoManager.backFromWindowFull(_mActivity)) {
            true
        } else super.onBackPressedSupport()
    }

    private var isFull = false
    /**
     * isFull follows landscape orientation, and the scroll listener skips autoplay while it is
     * set.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isFull = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun startObserve() {
        // cId and isNext are saved before the page is merged, so later load-more and submit calls
        // see the latest values. The header is rebuilt on every page, not only on page 1.
        mViewModel.challengeEntity.observe(this, Observer<ChallengeEntity> {
            it?.let {
                cId = it.challengeID
                isNext = it.isNext
                setChallengeHeadData(it)
                setChallengeData(it.list)
            }
        })
        // The code value is not inspected: any emission counts as success and marks row likePos
        // through adapter.like.
        mViewModel.likeResult.observe(this, { code ->
            dismissLoadingDialog()
            adapterChallenge.like(likePos)
        })
        mViewModel.clickMsg.observe(this, { msg ->
            dismissLoadingDialog()
            toast("点赞失败")
            likePos = 0
        })
        // A finished upload leads straight into the commit. The loading dialog opened before the
        // upload stays up until commitSuccess or commitErr dismisses it.
        mViewModel.videoEntity.observe(this, Observer {
            it?.let { commitChallenge(it) }
        })
        // Upload failure shows the message the view model emits.
        mViewModel.uploadErr.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })
        mViewModel.commitSuccess.observe(this, Observer {
            dismissLoadingDialog()
            // Only HTTP_SUCCESS counts as success and reloads from page 1 so the new entry can
            // appear.
            if (it == ApiConstants.HTTP_SUCCESS) {
                toast("参赛成功，视频审核中")
                page = 1
                mViewModel.getChallengeList(page)
            }
        })
        // Commit failure shows the message the view model emits.
        mViewModel.commitErr.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })
        // Refresh finishes with a 200 ms delay. For example, if isNext is true and page 3 fails,
        // page drops to 2 and the footer shows the failure, so the next load-more asks for page 3
        // again. If isNext is false, the error view becomes the empty view.
        mViewModel.errMsg.observe(this, {
            challengeRefresh.finishRefresh(200)
            // 加载更多失败：退回到失败的那一页，重试时再请求它
            if (isNext && page > 1) page--
            if (isNext) adapterChallenge.loadMoreFail()
            else adapterChallenge.setEmptyView(errorView)
        })
    }

    private fun setChallengeHeadData(challengeEntity: ChallengeEntity) {
        headTitle.text = challengeEntity.title
        // The description arrives URL-encoded and is decoded as UTF-8. URLDecoder throws
        // IllegalArgumentException on a malformed escape.
        val content = URLDecoder.decode(challengeEntity.content, "utf-8")
        headContent.text = content
        // Set to a fixed in-progress label whatever the entity holds.
        headStatus.text = "进行中"
        // The same builder is reconfigured on each response and applied to headVideo. Touch
        // gestures are off, there is no play-through caching, and full screen is locked to
        // landscape.
        gsyVideoOptionBuilder
            .setIsTouchWiget(false)
            .setUrl(challengeEntity.videoURL)
            .setVideoTitle("")
            .setCacheWithPlay(false)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setShowFullAnimation(true)
            .setNeedLockFull(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    // Sound is turned on when playback is prepared in the inline player.
                    if (!headVideo.isIfCurrentIsFullscreen) {
                        GSYVideoManager.instance().isNeedMute = false
                    }
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    GSYVideoManager.instance().isNeedMute = false
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any) {
                    super.onEnterFullscreen(url, *objects)
                    GSYVideoManager.instance().isNeedMute = false
                    // The full-screen title is read from objects[0] as a String, because the
                    // inline title was set to an empty string and hidden.
                    headVideo.currentPlayer.titleTextView.text = objects[0] as String
                }
            }).build(headVideo)
        // The inline title and back button are hidden, and the cover image falls back to
        // ic_error_img.
        headVideo.titleTextView.gone()
        headVideo.loadCoverImage(challengeEntity.videoImage, R.mipmap.ic_error_img)
        headVideo.backButton.gone()
        // The default fullscreen click is replaced with resolveFullBtn.
        headVideo.fullscreenButton.setOnClickListener {
            resolveFullBtn(_mActivity, headVideo)
        }
    }

    private fun setChallengeData(challenges: List<Challenge>) {
        // An empty page 1 clears the list, while an empty later page leaves existing rows alone. A
        // non-empty page 1 replaces the data and turns load-more off when the rows do not fill the
        // screen; later pages are appended. loadMoreComplete runs in every case.
        challengeRefresh.finishRefresh(200)
        if (challenges.isEmpty()) {
            if (page == 1) {
                adapterChallenge.replaceData(ArrayList())
            }
        } else {
            if (page == 1) {
                adapterChallenge.setNewData(challenges)
                adapterChallenge.disableLoadMoreIfNotFullPage()
            } else adapterChallenge.addData(challenges)
        }
        adapterChallenge.loadMoreComplete()
    }

    /**
     * Single video only, at most 3 min (3 × 60 × 1000 = 180000 ms), shown in a 4-column grid with
     * camera capture and preview.
     */
    private fun openVideoPicker() {
        //模拟微信
        ImagePicker.withMulti(present)//指定presenter
            .setColumnCount(4)//设置列数
            .setMaxCount(1)//设置最大选中数量，为1时单选
            .mimeTypes(MimeType.ofVideo())//设置要加载的文件类型，详情查看MimeType类//不要选择视频和图片混合类型
            .showCamera(true)//显示拍照
            .setPreview(true)//显示预览
            .setPreviewVideo(true)//预览视频
            .setVideoSinglePick(true)
            .setMaxVideoDuration(3 * 60 * 1000L)
            .pick(_mActivity, object : OnImagePickCompleteListener {
                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    //处理选择结果
                    if (items.isNotEmpty()) {
                        // Only the first picked item is uploaded, read as a File from its path.
                        val videoFile = File(items[0].path)
                        showLoadingDialog()
                        mViewModel.uploadVideo(videoFile)
                    }
                }
            })
    }

    /**
     * The entry body combines cId with the uploaded video's URL and cover image.
     */
    private fun commitChallenge(uploadVideoEntity: UploadVideoEntity) {
        mViewModel.postChallenge(
            getPublishChallengeBody(
                cId,
                uploadVideoEntity.videoUrl,
                uploadVideoEntity.videoImage
            )
        )
    }

    private val present: WeChatPresenter by lazy { WeChatPresenter() }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // The list is cleared before the request so stale rows do not stay while page 1 loads; with
        // no rows left there is no next page, so a failure shows the error view.
        isNext = false
        adapterChallenge.replaceData(ArrayList())
        mViewModel.getChallengeList(page)
    }

    override fun onLoadMoreRequested() {
        challengeRefresh.setEnableRefresh(false)
        if (isNext) {
            // page grows only when the server said more exist (a failed page is rolled back in the
            // errMsg observer); otherwise the footer shows the end.
            page++
            mViewModel.getChallengeList(page)
        } else adapterChallenge.loadMoreEnd()
        challengeRefresh.setEnableRefresh(true)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_challenge
    }

    /**
     * Releases every GSY player when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }
}

/*
 * Shows a paged list of meet posts under an optional ad header, with pull-to-refresh, load-more,
 * like buttons and taps that open a detail page. initView wires the refresh listener and the
 * error-view retry, and initLazy registers the "refreshMeet" bus event and requests page 1.
 * startObserve routes the view model's list, like and error results back into the adapter. page
 * and isNext are shared between the request side (getMeetList, onRefresh, onLoadMoreRequested) and
 * the response side (setMeetData, the errMsg observer), and likePos carries the tapped row from
 * the click to the like result.
 */
package com.evvalor.ala.module.home.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeListMap
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseFragment
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.common.getLikeMap
import com.evvalor.ala.module.home.entity.Meet
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.home.ui.adapter.MeetAdapter
import com.evvalor.ala.module.home.vm.HomeSubViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_green.*

import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class GreenNtrFragment(isMine: Int = 0, userId: String = "") : BaseFragment<HomeSubViewModel>(),
    OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * isMine and userId travel in the arguments, which the system hands back to a fragment it
     * recreates (its constructor then gives only the defaults).
     */
    init {
        arguments = bundleOf("isMine" to isMine, "userId" to userId)
    }
    /**
     * Read lazily from the arguments; 1 hides the ad header and skips the toolbar change in
     * initVisible, and both values go into every list request.
     */
    private val isMine by lazy { requireArguments().getInt("isMine") }
    private val userId by lazy { requireArguments().getString("userId", "") }

    /**
     * Page number sent by getMeetList; starts at 1 and is reset to 1 by refresh, the bus event and
     * the error retry.
     */
    private var page = 1
    /**
     * Copied from the latest list response; it gates load-more and decides whether an error fails
     * only the footer or replaces the list with the error view.
     */
    private var isNext = false
    /**
     * Row index saved when a like is sent, so likeResult knows which row to mark; reset to 0 when
     * the like fails.
     */
    private var likePos = 0
    private val adapterMeet by lazy {
        MeetAdapter()
    }

    /**
     * Inflated against meetRv's parent for layout params but not attached, so it can only be built
     * after the view exists; initRv adds it as the adapter header.
     */
    private val headView by lazy {
        LayoutInflater.from(_mActivity).inflate(
            R.layout.layout_header_image_ad,
            meetRv.parent as ViewGroup,
            false
        )
    }

    /**
     * This view and the two below are swapped in through setEmptyView as the list moves between
     * loading, empty and error states.
     */
    private val noDataView by lazy {
        layoutInflater.inflate(
            R.layout.view_empty,
            meetRv.parent as ViewGroup,
            false
        )
    }

    private val errorView by lazy {
        layoutInflater.inflate(
            R.layout.view_error,
            meetRv.parent as ViewGroup,
            false
        )
    }

    private val loadingView by lazy {
        layoutInflater.inflate(
            R.layout.view_loading,
            meetRv.parent as ViewGroup,
            false
        )
    }

    override fun providerVMClass(): Class<HomeSubViewModel> = HomeSubViewModel::class.java

    private fun dataEvent() {
        // Any post on "refreshMeet", whatever its string, reloads page 1 while this fragment's
        // lifecycle is active.
        LiveEventBus.get("refreshMeet", String::class.java)
            .observe(this, Observer {
                page = 1
                getMeetList()
            })
    }

    override fun initView() {
        meetRefresh.setOnRefreshListener(this)
        MobclickAgent.onEvent(_mActivity, "id_yujianni")
        initRv()
        // Retry shows the loading view and refetches page 1; the throttle keeps rapid taps from
        // sending several requests.
        errorView.findViewById<View>(R.id.error_tv).clicksThrottleFirst().subscribe {
            adapterMeet.setEmptyView(loadingView)
            page = 1
            getMeetList()
        }
    }

    private fun initRv() {
        meetRv.linearLayoutVertical().bindAdapter(adapterMeet)
        adapterMeet.addHeaderView(headView)
        val ad = headView.findViewById<ImageView>(R.id.adHeaderImg)
        // The ad shows only when a stored "adImage" is non-empty, and the isMine check below hides
        // it regardless; the click reads "adUrl" at tap time.
        if (SPHelper.getSp("adImage", "").toString().isEmpty()) {
            ad.gone()
        } else {
            ad.visible()
            ImageLoader.load(_mActivity,SPHelper.getSp("adImage", "").toString(),ad)
        }
        if (isMine == 1) {
            ad.gone()
        }
        ad.setOnClickListener {
            ARouterUtil.startParameterActivity(
                "/web/webView",
                "url",
                SPHelper.getSp("adUrl", "").toString()
            )
        }
        adapterMeet.setOnLoadMoreListener(this, meetRv)
        adapterMeet.setOnItemChildClickListener { _, view, position ->
            if (!adapterMeet.data[position].isGiveUp) {
                showLoadingDialog()
                likePos = position
                mViewModel.postLike(
                    getLikeMap(
                        LikeType.MAIN.type,
                        PlateOp.MEET.type,
                        adapterMeet.data[position].meetYouID
                    )
                )
            }
        }
        adapterMeet.setOnItemClickListener { _, view, position ->
            val bundle = bundleOf(
                "detailType" to PlateOp.MEET.type,
                "detailId" to adapterMeet.data[position].meetYouID
            )
            //页面跳转并携带参数
            ARouterUtil.startParamsActivity(
                "/detail/detail",
                bundle
            )
        }
    }

    override fun initData() {}

    override fun getLayoutResId(): Int = R.layout.fragment_green

    /**
     * Order matters: register the bus event, show the loading view, then ask for the first page.
     */
    override fun initLazy() {
        super.initLazy()
        dataEvent()
        adapterMeet.setEmptyView(loadingView)
        getMeetList()
    }

    override fun initVisible() {
        super.initVisible()
        // Only in isMine 0 mode does it reach into the host MainActivity to show its main toolbar
        // and switch it with homeOrMineToolbar(false).
        if (isMine == 0) {
            val mainActivity = activity as MainActivity
            val mainToolBar = mainActivity.findViewById<Toolbar>(R.id.mainToolBar)
            mainToolBar.visible()
            mainActivity.homeOrMineToolbar(false)
        }
    }

    private fun getMeetList() {
        mViewModel.getMeetList(judgeListMap(page = page, isMine = isMine, userId = userId))
    }

    override fun startObserve() {
        mViewModel.meetEntity.observe(this, Observer {
            // Null results are ignored; isNext is set before setMeetData so the next load-more
            // sees the new value.
            if (it != null) {
                isNext = it.isNext
                setMeetData(it.list)
            }
        })
        mViewModel.likeResult.observe(this, Observer {
            dismissLoadingDialog()
            adapterMeet.like(likePos)
        })
        mViewModel.clickMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast("点赞失败")
            likePos = 0
        })
        mViewModel.errMsg.observe(this, Observer {
            meetRefresh.finishRefresh(200)
            // 加载更多失败：退回到失败的那一页，重试时再请求它
            if (isNext && page > 1) page--
            if (isNext) {
                // With isNext true, rows are already on screen, so only the footer shows the
                // failure; for example, if page 3 fails, page drops to 2 and the next load-more
                // asks for 3 again.
                adapterMeet.loadMoreFail()
            } else {
                adapterMeet.setEmptyView(errorView)
            }
        })
    }

    private fun setMeetData(data: List<Meet>) {
        meetRefresh.finishRefresh(200)
        // An empty page 1 clears the rows; the empty view is set on any empty page but only shows
        // when no rows remain.
        if (data.isEmpty()) {
            //如果第一页就是空的页面
            if (page == 1) {
                adapterMeet.replaceData(ArrayList())
            }
            adapterMeet.setEmptyView(noDataView)

        } else {
            if (page == 1) {
                adapterMeet.apply {
                    setNewData(data)
                    // Page 1 replaces all rows, and load-more is turned off if they do not fill
                    // the screen; later pages are appended.
                    disableLoadMoreIfNotFullPage()
                }
            } else {
                adapterMeet.addData(data)
            }
        }
        // Always called, so the load-more footer leaves its loading state whether or not rows were
        // added.
        adapterMeet.loadMoreComplete()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // The rows are cleared below; with none left there is no next page, so a failure shows the
        // error view.
        isNext = false
        adapterMeet.replaceData(ArrayList())
        getMeetList()
    }

    override fun onLoadMoreRequested() {
        // Refresh is turned off and back on in the same call, around the page request.
        meetRefresh.setEnableRefresh(false)
        if (isNext){
            page++
            getMeetList()
        }else{
            // With no next page, the footer shows the end state instead of requesting more.
            adapterMeet.loadMoreEnd()
        }
        meetRefresh.setEnableRefresh(true)
    }
}

/*
 * Shows one board's posts (road, job or rent, chosen by the type argument) as a paged list under
 * an optional ad header, filtered by three tag buttons and a distance popup. Every filter change,
 * pull-to-refresh, error retry and bus event sets page to 1 and calls getJobList, which builds the
 * query from page, contentType, isMine, dis and userId and hands it to the view model. Results
 * arrive through jobEntity and go to setJobData, which replaces the rows for page 1 and appends
 * them for later pages. Failures arrive through errMsg and either fail the load-more footer or
 * show the error view. isNext, taken from each response, decides whether load-more fetches another
 * page.
 */
package com.evvalor.ala.module.home.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeJobMap
import com.evvalor.ala.base.BaseFragment
import com.evvalor.ala.module.home.entity.Job
import com.evvalor.ala.module.home.ui.adapter.JobAdapter
import com.evvalor.ala.module.home.vm.HomeSubViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.evvalor.ala.view.pop.DisChoosePop
import com.noober.background.drawable.DrawableCreator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_job.*

import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

/**
 * 任务版或求搭版
 * isMine = 1：我的发布
 */
class JobFragment(isMine: Int = 0, userId: String = "") :
    BaseFragment<HomeSubViewModel>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Read from the arguments, which the system hands back to a fragment it recreates (its
     * constructor then gives only the defaults); without arguments the constructor's values hold.
     */
    private val isMine by lazy { arguments?.getInt(IS_MINE, isMine) ?: isMine }
    private val userId by lazy { arguments?.getString(USER_ID, userId) ?: userId }
    private val type by lazy {
        // Falls back to "0" when no argument was given; the value is passed to PlateOp.valuesOf
        // with each request and picks the labels, analytics event and tag codes in initView.
        arguments?.getString(TYPE, "0") ?: "0"
    }
    private val adapterJob by lazy {
        JobAdapter()
    }

    //-1：全部  0：找人 1：找车（顺路）  2：找人 3：求职（找工作）  4：出租 5：求房
    private var contentType: String = "-1"
    /**
     * Page of the next request, starting at 1; raised by onLoadMoreRequested and lowered again
     * when a load-more fails.
     */
    private var page = 1
    private val popDis by lazy { DisChoosePop(_mActivity) }
    /**
     * Distance filter sent with each request; "-1" stands for the popup's 全部 choice, and any other
     * choice is sent as the popup reported it.
     */
    private var dis = "-1"
    /**
     * Whether the last response reported another page; the error observer also uses it to tell a
     * failed load-more from a failed first-page load.
     */
    private var isNext = false
    /**
     * Inflated against jobRv's parent for correct layout params but not attached; it needs the
     * fragment's view to exist, and initJobRv adds it as the adapter header.
     */
    private val headView by lazy {
        LayoutInflater.from(_mActivity).inflate(
            R.layout.layout_header_image_ad,
            jobRv.parent as ViewGroup,
            false
        )
    }
    /**
     * The empty, error and loading views are swapped in as the adapter's emptyView, which shows
     * while the list has no rows.
     */
    private val noDataView by lazy {
        layoutInflater.inflate(R.layout.view_empty, jobRv.parent as ViewGroup, false)
    }
    private val errorView by lazy {
        layoutInflater.inflate(R.layout.view_error, jobRv.parent as ViewGroup, false)
    }
    private val loadingView by lazy {
        layoutInflater.inflate(R.layout.view_loading, jobRv.parent as ViewGroup, false)

    }

    override fun providerVMClass(): Class<HomeSubViewModel>? = HomeSubViewModel::class.java
    override fun getLayoutResId() = R.layout.fragment_job

    override fun initData() {}

    /**
     * The new fragment gets the board type with this instance's isMine and userId in its
     * arguments, so all three are read from arguments rather than the constructor.
     */
    fun newInstance(type: String): JobFragment {
        val fragment = JobFragment(isMine, userId)
        fragment.arguments = bundleOf(TYPE to type, IS_MINE to isMine, USER_ID to userId)
        return fragment
    }

    /**
     * Registers, for this fragment's lifecycle, on the bus event that matches its board, so a post
     * made elsewhere reloads page 1; any other type registers nothing.
     */
    private fun dataEvent() {
        when (type) {
            PlateOp.RENT.type -> {
                LiveEventBus.get<Any>("refreshRent").observe(this) {
                    page = 1
                    getJobList()
                }
            }
            PlateOp.JOB.type -> {
                LiveEventBus.get<Any>("refreshJob").observe(this) {
                    page = 1
                    getJobList()
                }
            }
            PlateOp.ROAD.type -> {
                LiveEventBus.get<Any>("refreshRoad").observe(this) {
                    page = 1
                    getJobList()
                }
            }
        }
    }

    /**
     * Callers set page and the filters first; the result comes back later through jobEntity or
     * errMsg, not from this call.
     */
    private fun getJobList() {
        mViewModel.getJobList(
            judgeJobMap(page = page, contentType = contentType, isMine = isMine, dis = dis, userId = userId),
            PlateOp.valuesOf(type)
        )
    }

    override fun initView() {
        jobRefresh.setOnRefreshListener(this)

        initJobRv()
        // Retry from the error view: shows the loading view and refetches page 1 with the current
        // filters.
        errorView.findViewById<TextView>(R.id.error_tv).clicksThrottleFirst().subscribe {
            page = 1
            adapterJob.emptyView = loadingView
            getJobList()
        }

        //如果是顺路 show  找人 and 找车   job
        when (type) {
            PlateOp.ROAD.type -> {
                jobTag1.text = "#找人"
                jobTag2.text = "#找车"
                // Each board also records its own analytics event every time initView runs.
                MobclickAgent.onEvent(_mActivity, "id_shunlu")
            }
            PlateOp.JOB.type -> {
                jobTag1.text = "#找人"
                jobTag2.text = "#求职"
                MobclickAgent.onEvent(_mActivity, "id_zhaogongzuo")
            }
            PlateOp.RENT.type -> {
                jobTag1.text = "#出租"
                jobTag2.text = "#求房"
                MobclickAgent.onEvent(_mActivity, "id_zufang")
            }
        }
        //judge select tag
        judgeJobTag()

        popDis.setOnDisClickListener {
            // The popup reports the chosen label; the filter text always shows that label, while
            // 全部 is sent as "-1".
            dis = if (it == "全部") {
                "-1"
            } else {
                it
            }
            jobFilterTv.text = it
            page = 1
            getJobList()

        }
        jobTagAll.clicksThrottleFirst().subscribe {
            page = 1
            contentType = "-1"
            judgeJobTag()
            adapterJob.emptyView = loadingView
            getJobList()

        }
        jobTag1.clicksThrottleFirst().subscribe {
            page = 1
            // Tag 1 maps to code 0 on the road board, 2 on the job board and 4 otherwise, matching
            // the codes listed at contentType.
            contentType = when (type) {
                PlateOp.ROAD.type -> "0"
                PlateOp.JOB.type -> "2"
                else -> "4"
            }
            judgeJobTag()
            adapterJob.emptyView = loadingView
            getJobList()

        }
        jobTag2.clicksThrottleFirst().subscribe {
            page = 1
            // Tag 2 uses the next code up: 1, 3 or 5 for the same three cases.
            contentType = when (type) {
                PlateOp.ROAD.type -> "1"
                PlateOp.JOB.type -> "3"
                else -> "5"
            }
            judgeJobTag()
            adapterJob.emptyView = loadingView
            getJobList()
        }
        // Opens the distance popup anchored to the top bar, centred horizontally and without a
        // dimmed background.
        jobFilter.clicksThrottleFirst().subscribe {
            XPopup.Builder(_mActivity)
                .hasShadowBg(false)
                .atView(jobTopRoot)
                .isCenterHorizontal(true)
                .asCustom(popDis)
                .show()
        }

    }

    /**
     * Registers the bus observers and then loads page 1 with the starting filters: all tags and
     * distance "-1".
     */
    override fun initLazy() {
        super.initLazy()
        dataEvent()
        getJobList()
    }

    private fun initJobRv() {
        jobRv.linearLayoutVertical().bindAdapter(adapterJob)
        adapterJob.addHeaderView(headView)
        val adHeaderImg = headView.findViewById<ImageView>(R.id.adHeaderImg)
        // The header image is hidden when no adImage value is stored; otherwise it is loaded from
        // that value.
        if (SPHelper.getSp("adImage", "").toString().isNullOrEmpty())
            adHeaderImg.gone()
        else {
            adHeaderImg.visible()
            ImageLoader.load(_mActivity, SPHelper.getSp("adImage", "").toString(), adHeaderImg)
        }
        //发布记录不展示广告
        if (isMine == 1)
            adHeaderImg.gone()
        // adUrl is read when the image is clicked, not during setup, and is passed to the web view
        // route.
        adHeaderImg.setOnClickListener {
            ARouterUtil.startParameterActivity(
                "/web/webView", "url",
                SPHelper.getSp("adUrl", "").toString()
            )
        }

        // Scrolling near the end of jobRv calls onLoadMoreRequested, which decides whether to
        // fetch.
        adapterJob.setOnLoadMoreListener(this, jobRv)
        adapterJob.setOnItemClickListener { _, _, i ->
            val bundle = Bundle()
            bundle.putString("detailId", adapterJob.data[i].demandID)
            bundle.putString("detailType", type)
            // The detail screen receives the post id and this board's type.
            ARouterUtil.startParamsActivity("/detail/detail", bundle)
        }
    }

    private fun setJobData(list: List<Job>) {
        // Stops the refresh spinner after 200 ms, whatever the result.
        jobRefresh.finishRefresh(200)
        if (list.isNotEmpty()) {
            // Page 1 replaces the rows, and disableLoadMoreIfNotFullPage turns load-more off when
            // they do not fill the screen; later pages are appended.
            if (page == 1) {
                adapterJob.setNewData(list)
                adapterJob.disableLoadMoreIfNotFullPage()
            } else {
                adapterJob.addData(list)
            }
        } else {
            // An empty page 1 clears the old rows so the empty view can show; an empty later page
            // keeps the rows already loaded.
            if (page == 1) {
                adapterJob.replaceData(ArrayList())

            }
            adapterJob.emptyView = noDataView
        }
        // Ends the load-more state in every case so the next scroll can trigger it again.
        adapterJob.loadMoreComplete()
    }

    override fun startObserve() {
        // A null value is ignored; isNext is stored before setJobData so the next load-more
        // request sees it.
        mViewModel.jobEntity.observe(this, Observer {
            it?.let { jEntity ->
                isNext = jEntity.isNext
                setJobData(jEntity.list)
            }
        })
        // Example: if page 3 fails, page drops to 2, and the retry's page++ in onLoadMoreRequested
        // requests page 3 again.
        mViewModel.errMsg.observe(this, Observer { msg ->
            jobRefresh.finishRefresh(200)
            // 加载更多失败：退回到失败的那一页，重试时再请求它
            if (isNext && page > 1) page--
            if (isNext) {
                // The load-more footer shows its failure state and the loaded rows stay; a
                // first-page failure shows the error view instead.
                adapterJob.loadMoreFail()

            } else {
                adapterJob.emptyView = errorView
            }
        })
    }

    /**
     * Builds both rounded backgrounds on each call, highlights the selected button and disables it
     * so the active filter is not requested again; a contentType outside the listed codes leaves
     * the buttons unchanged.
     */
    private fun judgeJobTag() {

        val normalBg = DrawableCreator.Builder()
            .setCornersRadius(_mActivity.dp2px(5).toFloat())
            .setSolidColor(getCol(R.color.accent_gray))
            .build()
        val activeBg = DrawableCreator.Builder()
            .setCornersRadius(_mActivity.dp2px(5).toFloat())
            .setSolidColor(getCol(R.color.colorPrimary)).build()
        when (contentType) {
            "-1" -> {
                jobTagAll.background = activeBg
                jobTagAll.isEnabled = false
                jobTag1.background = normalBg
                jobTag1.isEnabled = true
                jobTag2.background = normalBg
                jobTag2.isEnabled = true
            }
            "0", "2", "4" -> {
                jobTagAll.background = normalBg
                jobTagAll.isEnabled = true
                jobTag1.background = activeBg
                jobTag1.isEnabled = false
                jobTag2.background = normalBg
                jobTag2.isEnabled = true
            }
            "1", "3", "5" -> {
                jobTagAll.background = normalBg
                jobTagAll.isEnabled = true
                jobTag1.background = normalBg
                jobTag1.isEnabled = true
                jobTag2.background = activeBg
                jobTag2.isEnabled = false
            }
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // The old rows are cleared before the reload, so the list stays empty until page 1
        // arrives; with no rows left there is no next page, so a failure shows the error view.
        isNext = false
        adapterJob.replaceData(ArrayList())
        getJobList()
    }

    /**
     * 加载更多
     */
    override fun onLoadMoreRequested() {
        jobRefresh.setEnableRefresh(false)
        // Fetches the next page only if the last response reported one; otherwise loadMoreEnd
        // shows the end of the list.
        if (isNext) {
            page++
            getJobList()

        } else {
            adapterJob.loadMoreEnd()
        }
        jobRefresh.setEnableRefresh(true)
    }

    /**
     * Argument keys written by newInstance and read back by the lazy properties.
     */
    companion object {
        private const val TYPE = "JobFragment_Type"
        private const val IS_MINE = "JobFragment_IsMine"
        private const val USER_ID = "JobFragment_UserId"
    }
}

/*
 * Shows a two-column staggered list of Roast posts for one plate type, loading them page by page
 * through HomeSubViewModel. initLazy subscribes to the plate's refresh event, shows the loading
 * view and requests the first page; startObserve sends each result to setStaggerData, which
 * replaces or appends rows depending on page. The fields page and isNext are shared by
 * pull-to-refresh, load-more and the error handler, so a failed load-more steps page back while a
 * failed first load shows the error view. Like taps go through postLike, and likePos remembers
 * which row to mark when likeResult arrives.
 */
package com.evvalor.ala.module.home.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeListMap
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseFragment
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.common.getLikeMap
import com.evvalor.ala.module.home.entity.Roast
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.home.ui.adapter.IvernAdapter
import com.evvalor.ala.module.home.vm.HomeSubViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.bindItemDecoration
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.view.decoration.StaggeredGridItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_ivern.*
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class IvernFragment constructor(isMine: Int = 0, userId: String = ""):
    BaseFragment<HomeSubViewModel>(),OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Copied from the last list response; onLoadMoreRequested only asks for another page while it
     * is true, and the errMsg observer uses it to choose between loadMoreFail and the error view.
     */
    private var isNext: Boolean = false

    /**
     * Read from the arguments, which the system hands back to a fragment it recreates (its
     * constructor then gives only the defaults); without arguments the constructor's values hold.
     */
    private val isMine by lazy { arguments?.getInt(IS_MINE, isMine) ?: isMine }
    private val userId by lazy { arguments?.getString(USER_ID, userId) ?: userId }

    /**
     * Row whose like request is pending: set before postLike, read when likeResult arrives and
     * reset to 0 on failure; a second tap before the first answer overwrites it.
     */
    private var likePos = 0

    /**
     * Falls back to "3" without arguments; it is matched against the PlateOp types and passed to
     * PlateOp.valuesOf for every request.
     */
    private val type: String by lazy { arguments?.getString(TYPE, "3") ?: "3" }

    private val adapterStagger: IvernAdapter by lazy { IvernAdapter() }

    /**
     * One-based page number: set back to 1 by refresh, error retry and refresh events, and raised
     * by one in onLoadMoreRequested.
     */
    private var page = 1

    /**
     * The parent is passed only for layout params (attachToRoot is false) because the adapter adds
     * the view itself; this and the views below read ivernRv, so they must first be used after the
     * layout exists.
     */
    private val headView: View by lazy { LayoutInflater.from(_mActivity).inflate(R.layout.layout_header_image_ad,ivernRv.parent as ViewGroup, false) }

    private val noDataView: View by lazy { layoutInflater.inflate(R.layout.view_empty, ivernRv.parent as ViewGroup, false) }

    private val errorView: View by lazy { layoutInflater.inflate(R.layout.view_error, ivernRv.parent as ViewGroup, false) }

    private val loadingView: View by lazy { layoutInflater.inflate(R.layout.view_loading, ivernRv.parent as ViewGroup, false) }

    companion object {
        private const val TYPE = "IvernFragment_Type"
        private const val IS_MINE = "IvernFragment_IsMine"
        private const val USER_ID = "IvernFragment_UserId"
    }

    /**
     * Builds a new fragment that keeps this instance's isMine and userId and passes them with the
     * plate type through the arguments bundle, so all three are still there when the fragment is
     * recreated.
     */
    fun newInstance(type: String): IvernFragment {
        return IvernFragment(this.isMine,this.userId).apply {
            arguments = bundleOf(TYPE to type, IS_MINE to isMine, USER_ID to userId)
        }
    }

    override fun providerVMClass(): Class<HomeSubViewModel>? = HomeSubViewModel::class.java

    override fun initData() {
    }

    /**
     * Only the event key that matches type is observed, so other plate types subscribe to nothing;
     * each event reloads from page 1, and the observer is tied to this fragment's lifecycle.
     */
    private fun dataEvent() {
        when(type) {
            //接收到通知 当用户发布实时更新本地数据
            PlateOp.IVERN.type -> {
                LiveEventBus.get<Any>("refreshIvern").observe(this, { page = 1; getRoastList() })
            }
            PlateOp.BEAUTY.type -> {
                LiveEventBus.get<Any>("refreshBeauty").observe(this, { page = 1; getRoastList() })
            }
            PlateOp.MOTHER.type -> {
                LiveEventBus.get<Any>("refreshMother").observe(this, { page = 1; getRoastList() })
            }
        }
    }
    override fun initView() {
        // Retry from the error view: throttled clicks swap in the loading view and request page 1
        // again.
        errorView.findViewById<View>(R.id.error_tv).clicksThrottleFirst().subscribe {
            adapterStagger.setEmptyView(loadingView)
            page = 1
            getRoastList()
        }
        ivernRefresh.setOnRefreshListener(this)
        //优化RecyclerView
        ivernRv.setHasFixedSize(true)
        ivernRv.isFocusable = false
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps the layout manager from moving items between columns to close
        // gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        ivernRv.layoutManager = layoutManager
        (ivernRv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (ivernRv.itemAnimator as DefaultItemAnimator).changeDuration = 0
        ivernRv.bindItemDecoration(StaggeredGridItemDecoration(5, 2))
            .bindAdapter(adapterStagger)
        adapterStagger.addHeaderView(headView)
        val imgAd = headView.findViewById<ImageView>(R.id.adHeaderImg)
        // The ad header shows only when a non-empty "adImage" preference is stored; on mine pages
        // it is hidden further down whatever the preference holds.
        if (SPHelper.getSp("adImage", "").toString().isEmpty()) {
            imgAd.gone()
        } else {
            imgAd.visible()
            ImageLoader.load(
                _mActivity,
                SPHelper.getSp("adImage", "").toString(),
                imgAd
            )
        }
        if (isMine == 1) {
            imgAd.gone()
        }
        imgAd.setOnClickListener {
            ARouterUtil.startParameterActivity(
                "/web/webView",
                "url",
                SPHelper.getSp("adUrl", "").toString()
            )
        }
        adapterStagger.setOnLoadMoreListener(this, ivernRv)
        // Rows already marked isGiveUp send nothing; otherwise the loading dialog stays up until
        // likeResult or clickMsg dismisses it.
        adapterStagger.setOnItemChildClickListener { _, _, position ->
            if (!adapterStagger.data[position].isGiveUp) {
                showLoadingDialog()
                likePos = position
                mViewModel.postLike(
                    getLikeMap(
                        LikeType.MAIN.type,
                        type, adapterStagger.data[position].complaintsID
                    )
                )
            }
        }
        // Opens the detail screen with the row's complaintsID and this fragment's plate type.
        adapterStagger.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("detailId", adapterStagger.data[position].complaintsID)
            bundle.putString("detailType", type)
            ARouterUtil.startParamsActivity("/detail/detail", bundle)
        }
        when(type) {
            PlateOp.IVERN.type -> MobclickAgent.onEvent(_mActivity,"id_zhongcaoji")
            PlateOp.BEAUTY.type -> MobclickAgent.onEvent(_mActivity,"id_meizhuang")
            PlateOp.MOTHER.type -> MobclickAgent.onEvent(_mActivity,"id_lama")

        }
    }

    /**
     * dataEvent runs first so refresh events are observed, and the loading view is set as the
     * empty view so the first fetch shows it.
     */
    override fun initLazy() {
        super.initLazy()
        dataEvent()
        adapterStagger.setEmptyView(loadingView)
        getRoastList()
    }

    override fun initVisible() {
        super.initVisible()
        // Only non-mine pages show the main toolbar and switch it to home mode.
        if (isMine == 0) {
            (activity as MainActivity).findViewById<Toolbar>(R.id.mainToolBar).visible()
            (activity as MainActivity).homeOrMineToolbar(false)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ivern
    }
    /**
     * Builds the query from the current page, isMine and userId; the answer comes back through
     * roastEntity or errMsg, observed in startObserve.
     */
    private fun getRoastList() {
        mViewModel.getRoastList(
            judgeListMap(
                page = page,
                isMine = isMine,
                userId = userId
            ), PlateOp.valuesOf(type)
        )
    }

    override fun startObserve() {
        mViewModel.roastEntity.observe(this, {
            // Null results are ignored, leaving the list and isNext as they were.
            it?.let {
                isNext = it.isNext
                setStaggerData(it.list)
            }
        })
        //只有在success回调了才做更新UI操作
        mViewModel.likeResult.observe(this, {
            dismissLoadingDialog()
            adapterStagger.like(likePos)
        })
        mViewModel.clickMsg.observe(this, {
            dismissLoadingDialog()
            toast("点赞失败")
            likePos = 0
        })
        // Example: isNext is true and page 3 fails, so page drops to 2 and loadMoreFail lets the
        // next load-more raise it to 3 and ask again.
        mViewModel.errMsg.observe(this, {
            ivernRefresh.finishRefresh(200)
            // 加载更多失败：退回到失败的那一页，重试时再请求它
            if (isNext && page > 1) page--
            if (isNext) {
                adapterStagger.loadMoreFail()
            } else {
                adapterStagger.setEmptyView(errorView)
            }
        })
    }

    /**
     * On page 1 an empty result clears the list, while on a later page the rows already loaded are
     * kept; either way noDataView becomes the empty view.
     */
    private fun setStaggerData(list: List<Roast>) {
        ivernRefresh.finishRefresh(200)
        if (list.isEmpty()) {
            if (page == 1) {
                adapterStagger.replaceData(ArrayList())
            }
            adapterStagger.setEmptyView(noDataView)
        } else {
            if (page == 1) {
                // setNewData replaces all rows, and disableLoadMoreIfNotFullPage stops load-more
                // when the first page does not fill the screen.
                adapterStagger.setNewData(list)
                adapterStagger.disableLoadMoreIfNotFullPage()
            } else {
                adapterStagger.addData(list)
            }
        }
        // Called in every branch so the adapter can accept the next load-more request.
        adapterStagger.loadMoreComplete()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh always restarts from the first page.
        page = 1
        // The list is cleared right away, before the new first page arrives; with no rows left
        // there is no next page, so a failure shows the error view.
        isNext = false
        adapterStagger.replaceData(ArrayList())
        getRoastList()
    }

    override fun onLoadMoreRequested() {
        // Refresh is turned off while the load-more request is dispatched so both cannot start
        // together, then turned on again before returning.
        ivernRefresh.setEnableRefresh(false)
        if (isNext) {
            page++
            getRoastList()
        } else {
            // With no next page, loadMoreEnd marks the end of the list instead of requesting more.
            adapterStagger.loadMoreEnd()
        }
        ivernRefresh.setEnableRefresh(true)
    }
}

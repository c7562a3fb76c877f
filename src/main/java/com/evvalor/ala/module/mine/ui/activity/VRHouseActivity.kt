/*
 * Shows a paged list of VR house entries with pull-to-refresh and load-more, and opens a detail
 * route when an item is tapped. initData, onRefresh and onLoadMoreRequested all call getVrList,
 * and the vrListResult observer merges each response into the adapter. The shared page field
 * decides whether a response replaces or appends rows, and isNext decides whether another page is
 * requested.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeOnlyPageInfo
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.mine.ui.adapter.VRHouseAdapter
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_vr_house.*

class VRHouseActivity : BaseActivity<MineViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    private val adapter: VRHouseAdapter by lazy { VRHouseAdapter() }
    // Page number of the latest request. The observer reads it to choose replace or append, so it
    // must be set before each getVrList call.
    private var page = 1
    // Copied from each response. It stays false until the first result arrives, so load-more ends
    // instead of fetching.
    private var isNext = false
    private val noDataView: View by lazy {
        layoutInflater
            .inflate(R.layout.view_empty, vrRecyclerView.parent as ViewGroup, false)
    }

    override fun providerVMClass(): Class<MineViewModel> = MineViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_vr_house

    override fun initView() {
        initLoadSir(vrRefresh)
        vrRefresh.setOnRefreshListener(this)
        initRv()
    }

    override fun initData() {
        mViewModel.getVrList(judgeOnlyPageInfo(page))
    }

    override fun startObserve() {
        mViewModel.apply {
            vrListResult.observe(this@VRHouseActivity, Observer {
                it?.apply {
                    this@VRHouseActivity.isNext = this.isNext
                    vrRefresh.finishRefresh(200)
                    // An empty page 1 clears the old rows before the empty view is set. An empty
                    // later page leaves the loaded rows in place.
                    if (this.list.isEmpty()) {
                        if (page == 1) adapter.replaceData(arrayListOf())
                        adapter.setEmptyView(noDataView)
                    } else {
                        if (page == 1) adapter.setNewData(this.list)
                        else adapter.addData(this.list)
                    }
                    // Ends the load-more state for every non-null result, so reaching the end
                    // again can trigger onLoadMoreRequested.
                    adapter.loadMoreComplete()
                    showApiSuccess()
                }
            })
            opMsg.observe(this@VRHouseActivity, Observer {
                showApiError()
                toast(it)
            })
        }
    }

    private fun initRv() {
        vrRecyclerView.linearLayoutVertical().bindAdapter(adapter)
        adapter.apply {
            setOnLoadMoreListener(this@VRHouseActivity, vrRecyclerView)
            // Opens /mine/vrDetail, passing the houseID at the tapped position of the adapter's
            // current data as the id extra.
            setOnItemClickListener { _, _, position ->
                //跳转
                ARouterUtil.startParameterActivity(
                    "/mine/vrDetail",
                    "id",
                    adapter.data[position].houseID
                )
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mViewModel.getVrList(judgeOnlyPageInfo(page))
    }

    override fun onLoadMoreRequested() {
        vrRefresh.setEnableRefresh(false)
        // Example: page 1 answered with isNext true, so reaching the end requests page 2 and
        // appends it. Once isNext is false, loadMoreEnd stops further requests.
        if (isNext) {
            page++
            mViewModel.getVrList(judgeOnlyPageInfo(page))
        } else {
            adapter.loadMoreEnd()
        }
        vrRefresh.setEnableRefresh(true)
    }
}

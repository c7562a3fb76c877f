/*
 * Shows a paged, pull-to-refresh list of history entries loaded through DetailViewModel, and opens
 * "/zuan/detail" with the tapped row's divineReviewID. The initial load, pull-to-refresh and the
 * error-view retry all post a request for page 1, and load-more asks for the next page. Results
 * and errors come back through two LiveData observers, which decide from the shared page and
 * isNext fields whether to replace rows, append them or show an empty or error state. A failed
 * load-more moves page back by one, so the next attempt asks for the same page again.
 */
package com.evvalor.ala.module.detail.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeZuanHistory
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.detail.ui.adapter.ZuanHisAdapter
import com.evvalor.ala.module.detail.vm.DetailViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_zuan_history.*

class ZuanHistoryActivity : BaseActivity<DetailViewModel>(),
    OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    // The 1-based page most recently requested; the observers compare it with 1 to tell a first
    // page from a later one.
    private var page = 1
    // Copied from each successful response and read by onLoadMoreRequested and the error observer;
    // it stays false until the first page arrives.
    private var isNext = false
    private val adapter by lazy { ZuanHisAdapter() }

    override fun getLayoutResId(): Int {
        return R.layout.activity_zuan_history
    }

    override fun providerVMClass(): Class<DetailViewModel>? {
        return DetailViewModel::class.java
    }

    // Inflated lazily against the RecyclerView's parent without attaching it, so the adapter can
    // host it as its empty view.
    private val noDataView: View by lazy {
        layoutInflater.inflate(R.layout.view_empty, zuanrHisRv.parent as ViewGroup, false)
    }
    private val errorView: View by lazy {
        layoutInflater.inflate(R.layout.view_error, zuanrHisRv.parent as ViewGroup, false)
    }

    override fun initView() {
        initLoadSir(zuanrHisRefresh)
        zuanrHisRefresh.setOnRefreshListener(this)
        initRv()
    }

    // Throttled tap on the error view's text; it restarts paging from page 1 rather than retrying
    // the failed page.
    override fun loadErrorClick() {
        errorView.findViewById<TextView>(R.id.error_tv).clicksThrottleFirst().subscribe {
            page = 1
            mViewModel.postZuanHistoryList(judgeZuanHistory(pageNum = page))
        }
    }

    private fun initRv() {
        zuanrHisRv.linearLayoutVertical().bindAdapter(adapter)
        adapter.setOnLoadMoreListener(this, zuanrHisRv)
        adapter.setOnItemClickListener { _, _, position ->
            ARouterUtil.startParameterActivity(
                "/zuan/detail",
                "zuanId",
                adapter.data[position].divineReviewID
            )
        }
    }

    override fun initData() {
        mViewModel.postZuanHistoryList(judgeZuanHistory(pageNum = page))

    }

    override fun startObserve() {
        mViewModel.zuanHistoryList.observe(this, Observer {
            isNext = it.isNext
            // Ends the pull-to-refresh indicator after a 200 ms delay, whatever kind of request
            // produced this result.
            zuanrHisRefresh.finishRefresh(200)
            // Order matters: an empty list is checked before page, so an empty page 1 clears the
            // rows and an empty later page keeps the rows already shown.
            when {
                it.list.isEmpty() -> {
                    if (page == 1) {
                        adapter.replaceData(arrayListOf())
                    }
                    adapter.setEmptyView(noDataView)
                }
                page == 1 -> {
                    adapter.setNewData(it.list)
                    // If page 1 does not fill the screen, load-more is turned off so it does not
                    // fire straight away.
                    adapter.disableLoadMoreIfNotFullPage()
                }
                else -> {
                    adapter.addData(it.list)
                }
            }
            // Resets the load-more footer after every result, so the next scroll to the bottom can
            // request again.
            adapter.loadMoreComplete()
            showApiSuccess()
        })
        mViewModel.errMsg.observe(this, Observer {
            // 加载更多失败：退回到失败的那一页，重试时再请求它
            if (isNext && page > 1) page--
            if (isNext) {
                adapter.loadMoreFail()
            } else {
                adapter.setEmptyView(errorView)
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mViewModel.postZuanHistoryList(judgeZuanHistory(pageNum = page))
    }

    // Only advances page when the last response said more exists; otherwise the footer switches to
    // its end state. For example, with page 2 loaded and isNext true, this requests page 3.
    override fun onLoadMoreRequested() {
        if (isNext) {
            page++
            mViewModel.postZuanHistoryList(judgeZuanHistory(pageNum = page))
        } else {
            adapter.loadMoreEnd()
        }
    }
}

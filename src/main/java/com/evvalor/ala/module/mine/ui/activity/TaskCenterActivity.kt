/*
 * Task center screen that requests paged task data from MineViewModel and shows the user's level,
 * an experience progress bar, per-task score rewards and a list in CoinDetailAdapter. Paging
 * depends on the page counter and on the isNext flag from each response. Page 1 replaces the rows
 * and later pages append them. Load-more ends once isNext is false. Successful results arrive
 * through taskResult; failures arrive through opMsg and switch the page to its error state.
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
import com.evvalor.ala.module.mine.ui.adapter.CoinDetailAdapter
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_task_center.*

/**
 * 任务中心页面
 */
class TaskCenterActivity : BaseActivity<MineViewModel>(), OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    override fun getLayoutResId(): Int = R.layout.activity_task_center

    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java
    // Copied from the latest response. It stays false until the first result arrives, so a
    // load-more request before then ends paging.
    private var isNext = false
    private var page = 1
    private val adapter by lazy { CoinDetailAdapter() }

    /** 空数据布局 */
    private val noDataView: View by lazy {
        // Inflated once against the list's parent for layout params but not attached, because the
        // adapter places it itself.
        layoutInflater.inflate(R.layout.view_empty, taskRv.parent as ViewGroup, false)
    }

    override fun initView() {
        initLoadSir(taskRefresh)
        taskRefresh.setOnRefreshListener(this)
        // Pull-to-refresh is turned off, so the gesture does not trigger onRefresh even though the
        // listener is registered.
        taskRefresh.setEnableRefresh(false)
        initRecyclerView()
    }

    override fun initData() {
        mViewModel.getTaskCenter(judgeOnlyPageInfo(page))
    }

    override fun startObserve() {
        mViewModel.taskResult.observe(this, Observer {
            isNext = it.isNext
            taskUserLv.text = "LV${it.LV}"
            taskUserExperience.text = "${it.LVScore}"//经验值
            taskUpLvExperience.text = "${it.nextLV}"//升级经验值
            taskGoodNeed.text = "+${it.upScore}"
            taskCommentNeed.text = "+${it.commentScore}"
            taskShareNeed.text = "+${it.shareScore}"
            taskMoneyNeed.text = "+${it.rewardScore}"
            // The bar is scaled to the score needed for the next level; for example, LVScore 30
            // with nextLV 100 fills it to 30 percent.
            taskExperienceProgress.max = it.nextLV.toFloat()
            taskExperienceProgress.setProgressText("${it.LVScore}")
            taskExperienceProgress.progress = it.LVScore.toFloat()
            // An empty page 1 clears the old rows; an empty later page keeps the existing rows and
            // only sets the empty view.
            if (it.list.isEmpty()) {
                if (page == 1) adapter.replaceData(arrayListOf())
                adapter.setEmptyView(noDataView)
            } else {
                if (page == 1) {
                    adapter.setNewData(it.list)
                } else {
                    adapter.addData(it.list)
                }
            }
            // Runs on every result so the load-more footer can accept the next request.
            adapter.loadMoreComplete()
            showApiSuccess()
        })
        mViewModel.opMsg.observe(this, Observer {
            showApiError()
            toast(it)
        })
    }

    private fun initRecyclerView() {
        taskRv.linearLayoutVertical(false).bindAdapter(adapter)
        taskRv.isNestedScrollingEnabled = false
        // Needs the adapter already bound to taskRv, which initRecyclerView does on the line
        // before.
        adapter.setOnLoadMoreListener(this, taskRv)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mViewModel.getTaskCenter(judgeOnlyPageInfo(page))
    }

    override fun onLoadMoreRequested() {
        if (isNext) {
            // The page advances before the request, so the result handler sees page > 1 and
            // appends instead of replacing.
            ++page
            mViewModel.getTaskCenter(judgeOnlyPageInfo(page))
        } else {
            adapter.loadMoreEnd()
        }
    }
}

/*
 * Shows a paged list of messages with pull-to-refresh, load-more and item navigation. The initial
 * load and each refresh request page 1, and load-more requests the following page. The msgResult
 * observer uses the shared page and isNext state to decide whether to replace or append rows. Item
 * clicks open a different detail route depending on each message's showType.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeOnlyPageInfo
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.mine.ui.adapter.MessageAdapter
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity<MineViewModel>(), OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {

    // Copied from each response; decides whether a load-more request fetches another page or ends
    // paging.
    private var isNext = false
    private val adapter: MessageAdapter by lazy { MessageAdapter() }
    // One-based page counter. Refresh sets it to 1 and load-more raises it; after two load-mores
    // it is 3, so the observer appends the results.
    private var page = 1
    // Inflated once against the list's parent without attaching it, so the adapter can show it as
    // its empty view.
    private val noDataView: View by lazy {
        layoutInflater.inflate(R.layout.view_empty, msgRecyclerView.parent as ViewGroup, false)
    }

    override fun providerVMClass(): Class<MineViewModel> = MineViewModel::class.java

    override fun getLayoutResId(): Int  = R.layout.activity_message

    override fun initView() {
        initLoadSir(msgRefresh)
        msgRefresh.setOnRefreshListener(this@MessageActivity)
        initRecyclerView()
    }



    override fun initData() {
        mViewModel.getMsgList(judgeOnlyPageInfo(page))
    }

    override fun startObserve() {
        mViewModel.run {
            msgResult.observe(this@MessageActivity, Observer {
                it?.run {
                    this@MessageActivity.isNext = this.isNext
                    msgRefresh.finishRefresh(200)
                    // An empty page 1 clears the old rows; an empty later page keeps them. The
                    // empty view is set in both cases.
                    if (this.list.isEmpty()) {
                        if (page == 1) {
                            adapter.replaceData(arrayListOf())
                        }
                        adapter.setEmptyView(noDataView)
                    } else {
                        // Page 1 replaces the whole list, so a refresh drops stale rows, while
                        // later pages append.
                        if (page == 1) {
                            adapter.setNewData(this.list)
                        } else {
                            adapter.addData(list)
                        }
                    }
                    // Re-arms the adapter so scrolling to the end can request the next page again.
                    adapter.loadMoreComplete()
                    showApiSuccess()
                }
            })

            // Failure messages switch the screen to its error state and show the text as a toast.
            opMsg.observe(this@MessageActivity, Observer {
                showApiError()
                toast(it)
            })

        }
    }

    private fun initRecyclerView() {
        msgRecyclerView.linearLayoutVertical().bindAdapter(adapter)
        adapter.run {
            setOnLoadMoreListener(this@MessageActivity,msgRecyclerView)
            setOnItemClickListener { _, _, position ->
                when (adapter.data[position].showType.toString()) {
                    PlateOp.CHALLENGE.type -> {
                        ARouterUtil.startParameterActivity("/detail/challenge", "challengeId", adapter.data[position].objID)
                    }
                    PlateOp.ZAUN.type -> {
                        ARouterUtil.startParameterActivity("/zuan/detail", "zuanId", adapter.data[position].objID)
                    }
                    else -> {
                        val extras = Bundle()
                        extras.run {
                            this.putString("detailId", adapter.data[position].objID)
                            this.putString("detailType", adapter.data[position].showType.toString())
                        }
                        ARouterUtil.startParamsActivity("/detail/detail", extras)
                    }
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting the page makes the observer replace the list rather than append to it.
        page = 1
        mViewModel.getMsgList(judgeOnlyPageInfo(page))
    }

    override fun onLoadMoreRequested() {
        // Pull-to-refresh is switched off while the next page is requested
        msgRefresh.setEnableRefresh(false)
        // When no next page is reported, loadMoreEnd stops further requests and page stays
        // unchanged.
        if(isNext){
            page += 1
            mViewModel.getMsgList(judgeOnlyPageInfo(page))
        }else{
            adapter.loadMoreEnd()
        }
        msgRefresh.setEnableRefresh(true)
    }

}

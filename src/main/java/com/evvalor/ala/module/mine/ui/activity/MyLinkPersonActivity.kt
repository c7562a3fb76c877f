/*
 * Shows a paged list of either the followed users or the fans, with pull-to-refresh, load-more and
 * a follow toggle on each row. Every request goes through MineViewModel.getFollowOrFansList with
 * judgeFansOrFollow(pageType, page), and the result comes back through the linkPerson observer.
 * That observer replaces the rows when page is 1 and appends them otherwise. The fields page,
 * isNext, personPos and isPersonFollow are set by the clicks and refresh callbacks and then read
 * by the observers when the responses arrive.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeFansOrFollow
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.mine.ui.adapter.FansAdapter
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_my_link_person.*

class MyLinkPersonActivity : BaseActivity<MineViewModel>(), OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    // Copied from each list response. It decides whether load-more fetches another page or ends,
    // and whether an error shows load-more failure or the error layout.
    private var isNext = false

    //该用户是否已被关注
    private var isPersonFollow = false

    // Set from the intent extra "pageType". A value of 0 selects the follow list and its title,
    // and any other value selects fans.
    @JvmField
    var pageType = 0

    //最后一次关注操作的条目位置，操作成功后用于刷新关注状态
    private var personPos = 0
    // Starts at 1. Refresh and retry reset it to 1, load-more raises it, and a failed load-more
    // lowers it again.
    var page = 1

    private val adapterLink: FansAdapter by lazy { FansAdapter() }

    /**
     * 空布局
     */
    private val noDataView: View by lazy {
        // Inflated against the RecyclerView's parent without attaching, so it gets matching layout
        // params before the adapter shows it.
        layoutInflater.inflate(R.layout.view_empty, linkPersonRecyclerView.parent as ViewGroup, false)
    }

    /**
     * 错误布局
     */
    private val errorView: View by lazy {
        layoutInflater.inflate(R.layout.view_error, linkPersonRecyclerView.parent as ViewGroup, false)
    }


    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_my_link_person

    override fun initView() {
        linkPersonTitle.title = initTitle();
        initLoadSir(linkPersonRefresh)
        linkPersonRefresh.setOnRefreshListener(this)
        initRecyclerView()
    }

    override fun loadErrorClick() {
        errorView.findViewById<View>(R.id.error_tv).clicksThrottleFirst().subscribe {
            // Resetting to page 1 makes the retried result replace the rows instead of appending
            // them.
            page = 1
            mViewModel.getFollowOrFansList(judgeFansOrFollow(pageType, page))
        }
    }

    override fun initData() {
        mViewModel.getFollowOrFansList(judgeFansOrFollow(pageType, page))
    }

    override fun startObserve() {
        mViewModel.linkPerson.observe(this, Observer { bean ->
            isNext = bean.isNext
            linkPersonRefresh.finishRefresh(200)
                bean.list.let {
                    when {
                        // An empty page clears the rows only when it is the first page, so an
                        // empty later page keeps the rows already loaded.
                        it.isEmpty() -> {
                            if (page == 1) {
                                adapterLink.replaceData(mutableListOf())
                            }
                            adapterLink.setEmptyView(noDataView)
                        }
                        page == 1 -> {
                            adapterLink.setNewData(bean.list)
                            // Turns off load-more when the first page does not fill the screen.
                            adapterLink.disableLoadMoreIfNotFullPage()
                        }
                        else -> adapterLink.addData(bean.list)
                    }
                }
            adapterLink.loadMoreComplete()
            showApiSuccess()
        })

        mViewModel.followResult.observe(this, Observer { msg ->
            toast(if (isPersonFollow) "已取消" else "已关注")
            // Flips the row that personPos recorded at click time.
            adapterLink.follow(personPos, !isPersonFollow)
            // Notifies "mineData" listeners with "refresh," followed by the server message.
            LiveEventBus.get<Any>("mineData").post("refresh,$msg")
            dismissLoadingDialog()
        })

        mViewModel.clickMsg.observe(this, Observer { msg ->
            toast(msg)
            dismissLoadingDialog()
        })

        //错误消息
        mViewModel.errMsg.observe(this, Observer {
            // 加载更多失败：退回到失败的那一页，重试时再请求它
            if (isNext && page > 1) page--
            if (isNext)
                adapterLink.loadMoreFail()
            else {
                adapterLink.setEmptyView(errorView)
            }
        })
    }

    /**
     * 根据跳转过来的入口设置标题
     */
    private fun initTitle(): String = if (pageType == 0) "我的关注" else "我的粉丝"

    /**
     * 初始化Rv
     */
    private fun initRecyclerView() {
        linkPersonRecyclerView.linearLayoutVertical().bindAdapter(adapterLink)
        adapterLink.setOnLoadMoreListener(this, linkPersonRecyclerView)
        adapterLink.setOnItemClickListener { _, _, position ->
            ARouterUtil.startParameterActivity("/mine/user","userId", adapterLink.data[position]!!.otherUserID)
        }
        adapterLink.setOnItemChildClickListener { _, view, position ->
            val linkPersonItem = adapterLink.data[position]
            when (view.id) {
                R.id.itemFansFollow -> {
                    // Recorded before the request because the followResult observer has no other
                    // way to know which row or direction applies.
                    isPersonFollow = linkPersonItem.isFollow
                    personPos = position
                    showLoadingDialog()
                    mViewModel.followUser(linkPersonItem.otherUserID)
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mViewModel.getFollowOrFansList(judgeFansOrFollow(pageType, page))
    }

    override fun onLoadMoreRequested() {
        // For example, on page 2 with isNext true, page 3 is requested, and if it fails errMsg
        // sets page back to 2 for the retry.
        if (isNext) {
            page++
            mViewModel.getFollowOrFansList(judgeFansOrFollow(pageType, page))
        } else {
            adapterLink.loadMoreEnd()
        }
    }

}

/*
 * Shows the user's coin balance, a paged list of coin records and a sign-in button. Every fetch
 * goes through mViewModel.getCoinDetail with the current page. The coinDetail observer replaces
 * the list when page is 1, appends when page is larger, and stores isNext for the next load-more
 * request. Sign-in, the "alaCoinRefresh" event and onRefresh all reset page to 1 before fetching,
 * so their replies replace the list. The injected isSign flag only sets the sign button's starting
 * state.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeFansOrFollow
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.mine.ui.adapter.CoinDetailAdapter
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.CoinOption
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 *
 * 阿拉币明细：余额、收支记录与签到
 *
 */
class AlaCoinActivity : BaseActivity<MineViewModel>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private val adapter: CoinDetailAdapter by lazy { CoinDetailAdapter() }

    /**
     * Inflated against the RecyclerView's parent for layout params but not attached; the adapter
     * shows it when a reply has no records.
     */
    private val noDataView: View by lazy {
        layoutInflater.inflate(R.layout.view_empty, findViewById<RecyclerView>(R.id.alaCoinRecyclerView).parent as ViewGroup, false)
    }

    /**
     * Copied from each coinDetail reply; decides whether load-more asks for another page.
     */
    private var isNext = false
    /**
     * Page of the most recent request; 1 means the reply replaces the list instead of extending
     * it.
     */
    var page = 1

    /**
     * JvmField exposes a plain field, which the generated injector writes directly from the intent
     * extra.
     */
    @JvmField
    var isSign = false

    override fun getLayoutResId(): Int = R.layout.activity_ala_coin

    override fun useImmersionBar(): Boolean = false

    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java

    override fun initView() {
        initStatusBar()
        initLoadSir(findViewById(R.id.alaCoinRefresh))
        findViewById<SmartRefreshLayout>(R.id.alaCoinRefresh).setOnRefreshListener(this)
        // The refresh listener is registered, but pull gestures are disabled here.
        findViewById<SmartRefreshLayout>(R.id.alaCoinRefresh).setEnableRefresh(false)
        initRecyclerView()
        findViewById<TextView>(R.id.alaCoinBtnExChange).clicksThrottleFirst().subscribe { _ ->
            val bundle = Bundle()
            bundle.putInt("type", CoinOption.Exchange.type)
            bundle.putFloat("balance", -1.0F)
            ARouterUtil.startParamsActivity("/mine/coinOperate", bundle)

        }
        // Any post on "alaCoinRefresh" reloads the list from page 1.
        LiveEventBus.get<Any>("alaCoinRefresh").observe(this,object :Observer<Any>{
            override fun onChanged(t: Any?) {
                page = 1
                mViewModel.getCoinDetail(judgeFansOrFollow(1, page))
            }
        })
        // The button's starting state follows isSign; a successful sign-up later locks it the same
        // way.
        if (isSign) {
            findViewById<TextView>(R.id.btnMineSign).isEnabled = false
            findViewById<TextView>(R.id.btnMineSign).text = "已签到"
        } else {
            findViewById<TextView>(R.id.btnMineSign).isEnabled = true
            findViewById<TextView>(R.id.btnMineSign).text = "签到"
        }
        findViewById<TextView>(R.id.btnMineSign).clicksThrottleFirst().subscribe {
            showLoadingDialog()
            mViewModel.signUp()
        }
    }


    override fun initData() {
        mViewModel.getCoinDetail(judgeFansOrFollow(1, page))
    }

    override fun startObserve() {
        mViewModel.coinDetail.observe(this, Observer {
            isNext = it.isNext
            findViewById<TextView>(R.id.alaCoinBalance).text = it.Currency_AL.toInt().toString()
            // An empty first page clears the old rows before the empty view is set; an empty later
            // page keeps the rows already shown.
            if (it.list.isEmpty()) {
                if (page == 1) {
                    adapter.replaceData(arrayListOf())
                }
                adapter.setEmptyView(noDataView)
            } else {
                // For example, after load-more has moved page to 3, the reply is added below the
                // rows of pages 1 and 2.
                if (page == 1) {
                    adapter.setNewData(it.list)
                } else {
                    adapter.addData(it.list)
                }
            }
            // Runs for every reply, empty or not, so the adapter leaves its loading-more state
            // each time.
            adapter.loadMoreComplete()
            showApiSuccess()
        })
        // After a sign-in reply, the message is toasted, the button is locked as signed, and the
        // list is reloaded from page 1 so the new record and balance appear.
        mViewModel.signUpMsg.observe(this, Observer {
            toast(it)
            dismissLoadingDialog()
            findViewById<TextView>(R.id.btnMineSign).isEnabled = false
            findViewById<TextView>(R.id.btnMineSign).text = "已签到"
            page = 1
            mViewModel.getCoinDetail(judgeFansOrFollow(1, page))
        })
        mViewModel.errMsg.observe(this, Observer {
            showApiError()
        })
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.bg_big_alaCorn)
                .autoDarkModeEnable(false, 0.2f)
                .keyboardEnable(true)
                .init()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.alaCoinRecyclerView).linearLayoutVertical(false).bindAdapter(adapter)
        adapter.setOnLoadMoreListener(this, findViewById(R.id.alaCoinRecyclerView))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mViewModel.getCoinDetail(judgeFansOrFollow(1, page))
    }

    /**
     * isNext comes from the last reply; when it is false the adapter shows its end-of-list state
     * and page stays unchanged.
     */
    override fun onLoadMoreRequested() {
        if (isNext) {
            // page is advanced before the request, so the observer sees a page above 1 and appends
            // the reply.
            page++
            mViewModel.getCoinDetail(judgeFansOrFollow(1, page))
        } else {
            adapter.loadMoreEnd()
        }
    }
}

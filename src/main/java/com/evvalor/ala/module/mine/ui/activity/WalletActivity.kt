/*
 * Shows the wallet balance and a paged list of coin detail records, with buttons that open the
 * coin operation screen for recharge or withdrawal. Every load goes through getCoinDetail with the
 * current page. The coinDetail observer stores the returned balance and isNext, updates the
 * balance text, and replaces or appends list rows depending on page. The pull gesture is disabled,
 * so the shown reloads from page 1 come from initData or the walletRefresh event.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity<MineViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    private val adapter: CoinDetailAdapter by lazy { CoinDetailAdapter() }
    private var page = 1
    private var isNext = false
    // Latest balance from a coinDetail response. It starts at 0 and is sent to the withdraw
    // screen, so withdrawing before the first response passes 0.
    private var balance = 0F //可提现金额
    private val noDataView: View by lazy {
        layoutInflater
            .inflate(R.layout.view_empty, walletRecyclerView.parent as ViewGroup, false)
    }

    override fun providerVMClass(): Class<MineViewModel> = MineViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_wallet

    override fun useImmersionBar(): Boolean = false

    override fun initView() {
        initLoadSir(walletRefresh)
        initStatusBar()
        walletRefresh.setOnRefreshListener(this)
        // With pull-to-refresh off, swiping does not reach onRefresh, and reloads come through the
        // walletRefresh event below.
        walletRefresh.setEnableRefresh(false)
        initRecyclerView()
        walletBtnRecharge.clicksThrottleFirst().subscribe {
            val bundle = Bundle().apply {
                putInt("type", CoinOption.Recharge.type)
                // Recharge passes -1F as balance, whereas withdrawal passes the stored balance.
                putFloat("balance", -1F)
            }
            ARouterUtil.startParamsActivity("/mine/coinOperate", bundle)
        }
        walletBtnGetMoney.clicksThrottleFirst().subscribe {
            val bundle = Bundle().apply {
                putInt("type", CoinOption.Withdraw.type)
                putFloat("balance", balance)
            }
            ARouterUtil.startParamsActivity("/mine/coinOperate", bundle)
        }

        // Any post on the "walletRefresh" key reloads the list from page 1, which also reloads the
        // balance shown.
        LiveEventBus.get<Any>("walletRefresh").observe(this, Observer {
            page = 1
            mViewModel.getCoinDetail(judgeFansOrFollow(0, page))
        })
    }

    override fun initData() {
        mViewModel.getCoinDetail(judgeFansOrFollow(0, page))
    }

    override fun startObserve() {
        mViewModel.apply {
            coinDetail.observe(this@WalletActivity, Observer {
                it.apply {
                    this@WalletActivity.isNext = this.isNext
                    // Every response overwrites balance, later pages included, so the withdraw
                    // button sends the most recently received value.
                    this@WalletActivity.balance = this.balance
                    walletBalance.text = "${this.balance}"
                    walletRefresh.finishRefresh(200)
                    // An empty page 1 clears the rows and sets the empty view. An empty later page
                    // keeps the loaded rows.
                    if (this.list.isEmpty()) {
                        if (page == 1) adapter.replaceData(arrayListOf())
                        adapter.setEmptyView(noDataView)
                    } else {
                        if (page == 1) adapter.setNewData(this.list)
                        else adapter.addData(this.list)
                    }
                    adapter.loadMoreComplete()
                    showApiSuccess()
                }
            })
            errMsg.observe(this@WalletActivity, Observer {
                showApiError()
                toast(it)
            })
        }
    }

    // The status bar is configured here, alongside useImmersionBar returning false: it fits system
    // windows, uses the primary color, has automatic dark mode off and keyboard handling on.
    private fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimary)
            .autoDarkModeEnable(false, 0.2F)
            .keyboardEnable(true)
            .init()
    }

    private fun initRecyclerView() {
        walletRecyclerView.linearLayoutVertical(false).bindAdapter(adapter)
        adapter.setOnLoadMoreListener(this, walletRecyclerView)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mViewModel.getCoinDetail(judgeFansOrFollow(0, page))
    }

    // Page is incremented before the request, so the observer sees page above 1 and appends the
    // result. With isNext false, loadMoreEnd marks that no more pages follow.
    override fun onLoadMoreRequested() {
        if (isNext) {
            page++
            mViewModel.getCoinDetail(judgeFansOrFollow(0, page))
        } else {
            adapter.loadMoreEnd()
        }
    }
}

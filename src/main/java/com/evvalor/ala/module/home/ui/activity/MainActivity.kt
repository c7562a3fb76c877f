package com.evvalor.ala.module.home.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.home.entity.PushBean
import com.evvalor.ala.module.home.ui.fragment.HomeFragment
import com.evvalor.ala.module.home.ui.fragment.MineFragment
import com.evvalor.ala.module.home.ui.fragment.ZaunFragment
import com.evvalor.ala.module.home.vm.MainViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.view.pop.PublishChoosePop
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

/**
 * 主页：首页、神评、我的三个页面，顶部工具栏带搜索和发布入口
 */
class MainActivity : BaseActivity<MainViewModel>() {

    private val fragments: List<Fragment> by lazy { listOf(HomeFragment(), ZaunFragment(false), MineFragment()) }
    private val tabs by lazy { listOf<TextView>(findViewById(R.id.mainTabHome), findViewById(R.id.mainTabZaun), findViewById(R.id.mainTabMine)) }
    private var current = -1

    override fun providerVMClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun initView() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        findViewById<View>(R.id.mainSearch).setOnClickListener { ARouterUtil.startActivity("/home/search") }
        findViewById<View>(R.id.mainPublish).setOnClickListener { mViewModel.getPublishChoose() }
        showTab(0)
    }

    override fun initData() {
        mViewModel.getRongIMToken()
        // 从推送打开时，打开推送指向的内容
        if (!intent.getBooleanExtra("isNormal", true)) openPush(intent.extras)
    }

    override fun startObserve() {
        mViewModel.rongTokenResult.observe(this, Observer { SPHelper.putSp("rongToken", it.token) })
        mViewModel.publishChooseList.observe(this, Observer {
            val pop = PublishChoosePop(this)
            XPopup.Builder(this).atView(findViewById(R.id.mainPublish)).asCustom(pop).show()
            pop.setData(it)
        })
        LiveEventBus.get<Any>("mainFinish").observe(this, Observer { finish() })
    }

    private fun showTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) {
                if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.mainContainer, fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        transaction.commitNow()
        tabs.forEachIndexed { i, tab -> tab.setTextColor(getCol(if (i == index) R.color.colorPrimary else R.color.minor_text)) }
        current = index
    }

    /**
     * 首页和我的使用不同的工具栏内容
     */
    fun homeOrMineToolbar(isMine: Boolean) {
        val toolbar = findViewById<Toolbar>(R.id.mainToolBar)
        toolbar.findViewById<TextView>(R.id.mainTitle).text = if (isMine) "我的" else getString(R.string.app_name)
        if (isMine) {
            findViewById<View>(R.id.mainSearch).gone()
            findViewById<View>(R.id.mainPublish).gone()
        } else {
            findViewById<View>(R.id.mainSearch).visible()
            findViewById<View>(R.id.mainPublish).visible()
        }
    }

    private fun openPush(extras: Bundle?) {
        val json = extras?.getString("cn.jpush.android.EXTRA") ?: return
        val push = try {
            Gson().fromJson(json, PushBean::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        when (push.ShowType) {
            PlateOp.CHALLENGE.type -> ARouterUtil.startParameterActivity("/detail/challenge", "challengeId", push.ObjID)
            PlateOp.ZAUN.type -> ARouterUtil.startParameterActivity("/zuan/detail", "zuanId", push.ObjID)
            else -> ARouterUtil.startParamsActivity("/detail/detail", Bundle().apply {
                putString("detailId", push.ObjID)
                putString("detailType", push.ShowType)
            })
        }
    }
}

package com.evvalor.ala.module.web.activity

import android.widget.LinearLayout
import com.hjq.bar.TitleBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import android.webkit.WebView
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseNormalActivity

/**
 * 网页：显示路由参数url指向的页面，标题取网页标题
 */
class WebActivity : BaseNormalActivity() {

    var url = ""

    private var agentWeb: AgentWeb? = null

    override fun getLayoutResId(): Int = R.layout.activity_web

    override fun initView() {
    }

    override fun initData() {
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webRoot), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .closeIndicator()
            .setWebChromeClient(object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    findViewById<TitleBar>(R.id.webTitle).title = title ?: ""
                }
            })
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(url)
    }
}

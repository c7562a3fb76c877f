/*
 * Shows a web page inside the fragment's wheelRoot layout, built through AgentWeb only when the
 * fragment is first lazily shown, with the token stored under "token" in SPHelper added to the
 * page address. initView only records an analytics event. initLazy builds the web view and must
 * run after the fragment view exists, because it calls requireView. Every JavaScript alert the
 * page raises is caught by mWebChromeClient and replaced by a native top-up dialog.
 */
package com.evvalor.ala.module.home.ui.fragment

import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.LinearLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.evvalor.ala.R
import com.evvalor.ala.app.log
import com.evvalor.ala.base.BaseNormalFragment
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.SPHelper
import com.umeng.analytics.MobclickAgent

class WheelFragment : BaseNormalFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_wheel

    }

    private var agentWeb: AgentWeb? = null


    override fun initView() {
        MobclickAgent.onEvent(_mActivity, "id_dazhuanpan")

    }

    override fun initLazy() {
        super.initLazy()
        log("https://back.wheelhost.example/app/#/?token=***")
        agentWeb = AgentWeb.with(_mActivity)
            .setAgentWebParent(
                requireView().findViewById<LinearLayout>(R.id.wheelRoot),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            )
            .closeIndicator()
            .setWebChromeClient(mWebChromeClient)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go("https://back.wheelhost.example/app/#/?token=${SPHelper.getSp("token", "")}")
    }


    override fun initData() {
    }

    /**
     * 监听
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {


        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // The page's own alert text is ignored, so every alert shows this same fixed dialog,
            // which back presses and outside taps cannot close.
            val dialog = MaterialDialog(_mActivity)
            dialog.title(null, "提示")
            dialog.message(null, "你的阿拉币余额不足，请充值")
            dialog.cancelable(false)
            dialog.positiveButton(null, "去充值") {
                val b = Bundle()
                b.putInt("type", 0)
                b.putFloat("balance", -1f)
                // Opens the "/mine/coinOperate" route with type 0 and balance -1f as its
                // arguments.
                ARouterUtil.startParamsActivity("/mine/coinOperate", b)
            }
            dialog.negativeButton(null, "取消") { dialog ->
                dialog.dismiss()
            }
            dialog.show()
            // Cancelling the JsResult releases the page's blocked alert call at once. Returning
            // true tells the WebView the alert is handled, so it shows no dialog of its own.
            result!!.cancel()
            return true
        }

    }
}

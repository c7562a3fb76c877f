/*
 * Shows the about screen: the version label is filled from the installed version name, and two
 * text views each open a different web page through the router's /web/webView route, passing the
 * page address under the "url" key.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.widget.TextView
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseNormalActivity
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.clicksThrottleFirst
import luyao.util.ktx.ext.getVersionName

//region 关于
class AboutActivity:BaseNormalActivity(){
    override fun getLayoutResId(): Int = R.layout.activity_about

    override fun initView() {
        // The label is the fixed prefix followed by the version name, so a version name of 1.2.0
        // shows as 当前版本V1.2.0.
        findViewById<TextView>(R.id.aboutVersion).text = "当前版本V"+getVersionName()

        findViewById<TextView>(R.id.aboutUserRaw).clicksThrottleFirst().subscribe {
            ARouterUtil.startParameterActivity("/web/webView","url","https://www.site.example/xy/yhxy.html")
        }

        findViewById<TextView>(R.id.aboutOwnRaw).clicksThrottleFirst().subscribe {
            ARouterUtil.startParameterActivity("/web/webView","url","https://www.site.example/xy/yszc.html")
        }
    }

    override fun initData() {

    }
}
//endregion

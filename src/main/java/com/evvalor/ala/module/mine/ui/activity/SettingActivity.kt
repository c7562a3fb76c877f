/*
 * Settings screen that shows the app's cache size and turns four rows into actions: clear the
 * cache, open the about page, open an account-cancellation web page, or log out. Every row goes
 * through one click dispatcher. Clearing the cache and logging out each ask for confirmation in a
 * MaterialDialog and only act on its positive button.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseNormalActivity
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.FileDataManager
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.clicksThrottleFirst
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置
 */
class SettingActivity : BaseNormalActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_setting

    // Nothing to load; the screen's content comes from the local cache size and the click
    // handlers.
    override fun initData() {
    }

    override fun initView() {
        settingCacheSize.text = getCacheSize()
        click(settingCacheRoot, settingAboutUsRoot, settingAccountLossRoot, settingBtnLogout)
    }

    // Reads the cache directory size in bytes and converts it to Double for FileDataManager's
    // formatter.
    private fun getCacheSize(): String {
        return FileDataManager.getFormatSize(FileDataManager.getCacheDirSize(applicationContext).toDouble())
    }

    /**
     * 清除缓存弹框
     */
    fun showCleanDialog() {
        MaterialDialog(this).show {
            title(text = "提示")
            message(text = "确定清除缓存吗")
            positiveButton(text = "确定") {
                FileDataManager.cleanAppCacheData(applicationContext)
                // Re-measures the cache instead of writing zero, so the label shows whatever the
                // cleanup left behind.
                this@SettingActivity.settingCacheSize.text = getCacheSize()
                toast("清理成功")
            }
            negativeButton(text = "取消"){
                it.dismiss()
            }
        }
    }

    // Subscribes to each view's click stream from clicksThrottleFirst and matches the clicked view
    // by reference; a view with no branch below does nothing.
    private fun click(vararg views: View) {
        for (view in views) {
            view.clicksThrottleFirst().subscribe {
                when {
                    view === settingCacheRoot -> {
                        // When the cache is already 0 bytes no dialog opens, so the tap has no
                        // effect.
                        if (FileDataManager.getCacheDirSize(applicationContext) != 0L) {
                            showCleanDialog()
                        }
                    }
                    view === settingAboutUsRoot -> {
                        ARouterUtil.startActivity("/setting/about")
                    }
                    view === settingAccountLossRoot -> {
                        // The url parameter carries the saved token, or an empty string when none
                        // is stored.
                        ARouterUtil.startParameterActivity(
                                "/web/webView", "url", "https://www.company.example/detail/#/logout?token=${SPHelper.getSp("token", "")}"
                        )
                    }
                    view === settingBtnLogout -> {
                        MaterialDialog(this).show {
                            title(text = "提示")
                            message(text = "真的要退出登录吗")
                            // Back press and outside taps cannot close this dialog, so the user
                            // must choose a button.
                            cancelable(false)
                            positiveButton(text = "确定") {
                                SPHelper.remove("token")
                                ARouterUtil.startActivity("/user/login")
                                // Posts "finish" on the "mainFinish" channel with a 500 ms delay,
                                // then closes this activity after the login route has been
                                // started.
                                LiveEventBus.get<Any>("mainFinish").postDelay("finish", 500)
                                finish()
                            }
                            negativeButton(text = "取消") {
                                it.dismiss()
                            }
                        }
                    }
                }
            }
        }
    }
}

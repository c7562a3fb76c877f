/*
 * Runs the phone-number and SMS-code login screen. Click handlers check the input fields, show a
 * loading dialog and call the view model. The observers set up in startObserve close that dialog
 * when a result or an error arrives. A successful login saves the token and an isEditInfo flag
 * through SPHelper, opens profile editing or home, and finishes the activity.
 */
package com.evvalor.ala.module.login.ui

import android.view.View

import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar
import com.gyf.immersionbar.ImmersionBar
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeLogin
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.login.vm.LoginViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.clicksThrottleFirst
import com.vondear.rxtool.RxTool
import kotlinx.android.synthetic.main.activity_login.*
import kotlin.system.exitProcess

class LoginActivity : BaseActivity<LoginViewModel>() {

    /**
     * Time of the last back press that showed the exit snackbar; it starts at 0, so the first
     * press always shows it.
     */
    private var exitTime = 0L

    override fun providerVMClass(): Class<LoginViewModel>? = LoginViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun useImmersionBar() = false

    override fun initView() {
        initStatusBar()
        click(loginBtnBack, loginBtnSendCode, loginBtn)
    }

    override fun initData() {
    }

    override fun startObserve() {
        // Each observer dismisses the loading dialog that the matching click handler opened.
        mViewModel.sendSmsResult.observe(this, Observer {
            dismissLoadingDialog()
            toast("已发送")
        })
        mViewModel.loginResult.observe(this, Observer {
            dismissLoadingDialog()
            val result = it as String
            // "intent,<token>" means the user still has to fill in the profile
            if (result.startsWith("intent,")) {
                ARouterUtil.startActivity("/user/edit")
                SPHelper.putSp("isEditInfo", false)
                // The token is the text after the first comma, so "intent,abc" stores "abc" with
                // isEditInfo false.
                SPHelper.putSp("token", result.split(",")[1])
            } else {
                // This runs before the token is saved below, so home opens only when no token was
                // stored before this login.
                if (!SPHelper.contain("token")) ARouterUtil.startParameterActivity(
                    "/home/index",
                    "isNormal",
                    true
                )
                SPHelper.putSp("isEditInfo", true)
                SPHelper.putSp("token", result)
            }
            // Both branches close the login screen after saving the token.
            finish()
        })
        mViewModel.errMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })
    }

    private fun initStatusBar() {
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            statusBarDarkFont(true)
            keyboardEnable(false)
            init()
        }
    }

    private fun click(vararg view: View) {
        view.forEach { v ->
            v.clicksThrottleFirst().subscribe {
                // The clicked view picks the branch; the back button's branch is empty.
                when (v) {
                    loginBtnBack -> {
                    }
                    loginBtnSendCode -> {
                        val phone = loginEtPhone.text.toString()
                        when {
                            phone.isEmpty() -> {
                                toast("请输入手机号")
                            }
                            // Only the length is checked, so any 11-character text is accepted.
                            phone.length != 11 -> {
                                toast("请输入正确的手机号")
                            }
                            else -> {
                                showLoadingDialog()
                                // The countdown starts before the result arrives and runs for 60
                                // 000 ms in 1 000 ms ticks, so it keeps going even if sending
                                // fails.
                                RxTool.countDown(loginBtnSendCode, 60 * 1000L, 1000L, "重新发送")
                                mViewModel.sendSms(phone)
                            }
                        }
                    }
                    loginBtn -> {
                        val phone = loginEtPhone.text.toString()
                        val code = loginEtCode.text.toString()
                        when {
                            phone.isEmpty() -> {
                                toast("请输入手机号")
                            }
                            phone.length != 11 -> {
                                toast("请输入正确的手机号")
                            }
                            code.isEmpty() -> {
                                toast("请输入验证码")
                            }
                            else -> {
                                showLoadingDialog()
                                // The stored deviceId is read and converted to a string, then
                                // passed with the phone and code to judgeLogin.
                                mViewModel.login(
                                    judgeLogin(
                                        phone,
                                        code,
                                        deviceId = SPHelper.getSp("deviceId", "").toString()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressedSupport() {
        // Example: a press at t=10000 with exitTime 0 differs by more than 2000, so the snackbar
        // shows and exitTime becomes 10000. A press at t=11500 differs by only 1500, so the
        // default back handling runs.
        if (System.currentTimeMillis() - exitTime > backTime) {
            // The snackbar's action finishes the activity and ends the process.
            Snackbar.make(loginRoot, "再次点击返回键退出App", Snackbar.LENGTH_SHORT).setAction("退出") {
                finish()
                exitProcess(0)
            }.setActionTextColor(getCol(R.color.colorPrimary)).setDuration(backTime).show()
            exitTime = System.currentTimeMillis()
        } else super.onBackPressedSupport()
    }

    companion object {
        /**
         * Length of the exit window in milliseconds, also used as the snackbar's duration.
         */
        private const val backTime = 2000
    }
}

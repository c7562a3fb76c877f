/*
 * Collects a name and an account from two input fields and, on a tap of the bind button, shows a
 * loading dialog and asks the view model to bind them. A bindAccountResult reply dismisses the
 * dialog, posts "refresh," followed by the result on the "mineData" channel and closes the screen.
 * An orderMsg reply dismisses the dialog and toasts the message, leaving the inputs in place for
 * another try.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeBind
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.clicksThrottleFirst

class AliBindActivity:BaseActivity<MineViewModel>(){
    override fun getLayoutResId(): Int = R.layout.activity_ali_bind

    override fun initData() {

    }
    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java

    override fun initView() {
        findViewById<TextView>(R.id.bindBtn).clicksThrottleFirst().subscribe {
            showLoadingDialog()
            // judgeBind receives the raw field text, the name first and then the account.
            mViewModel.bindAccount(judgeBind(
                    findViewById<EditText>(R.id.bindNameInput).text.toString(),
                    findViewById<EditText>(R.id.bindAccountInput).text.toString()
            ))
        }
    }

    override fun startObserve() {
        mViewModel.bindAccountResult.observe(this, Observer {
            dismissLoadingDialog()
            toast("绑定成功")
            // Posted before finish, so observers of "mineData" still receive the refresh after
            // this screen closes.
            LiveEventBus.get<Any>("mineData").post("refresh,$it")
            finish()
        })
        mViewModel.orderMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })
    }
}

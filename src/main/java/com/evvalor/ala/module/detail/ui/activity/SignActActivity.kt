/*
 * Collects a real name, phone number and head count for the activity given by actId, checks them
 * in order and sends them through DetailViewModel.getActSign. A success result closes the screen
 * and posts a refresh on LiveEventBus, while an error shows its message.
 */
package com.evvalor.ala.module.detail.ui.activity

import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeSign
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.detail.vm.DetailViewModel
import com.evvalor.ala.util.clicksThrottleFirst
import kotlinx.android.synthetic.main.activity_sign_act.*
import luyao.util.ktx.ext.toast

/**
 * 活动报名
 */
class SignActActivity : BaseActivity<DetailViewModel>() {

    override fun providerVMClass(): Class<DetailViewModel>? = DetailViewModel::class.java

    override fun initView() {
        findViewById<TextView>(R.id.signBtn).run {
            this.clicksThrottleFirst().subscribe {
                // Checks stop at the first failure, so one toast names only the earliest problem:
                // an empty name, then an empty or wrong-length phone, then an empty or
                // non-positive count.
                if (signEtRealName.text.toString().isEmpty()) {
                    toast("请输入真实姓名")
                } else if (signEtTel.text.toString().isEmpty()) {
                    toast("请输入联系方式")
                } else if (signEtTel.text.toString().length != 11) {
                    toast("请输入正确的手机号")
                } else if (signEtQty.text.toString().isEmpty()) {
                    toast("请输入参加人数")
                } else if (signEtQty.text.toString().toInt() <= 0) {
                    toast("参加人数必须大于0")
                } else {
                    mViewModel.run {
                        getActSign(judgeSign(actId, signEtRealName.text.toString(), signEtTel.text.toString(), signEtQty.text.toString()))
                    }
                }
            }
        }
    }


    /**
     * Filled from the actId intent extra by the ARouter injector, and empty if the extra is
     * absent.
     */
    @JvmField
    var actId: String = ""

    override fun getLayoutResId(): Int = R.layout.activity_sign_act

    override fun initData() {}


    override fun startObserve() {
        mViewModel.run {
            signResult.observe(this@SignActActivity, Observer {
                dismissLoadingDialog()
                toast("报名成功")
                LiveEventBus.get<Any>("actDataRefresh").post("refresh")
                finish()
            })
            errMsg.observe(this@SignActActivity, Observer {
                dismissLoadingDialog()
                toast(it)
            })
        }
    }


}

/*
 * Shows a launch screen that, when no version is stored yet or the app's version code is higher
 * than the stored one, blocks on a consent dialog for the user agreement and privacy policy before
 * continuing. It then waits a delay and routes to home, profile completion or login based on
 * stored values. initData saves the push registration id, then either asks the view model for
 * system config or shows the dialog. Both the config and error results observed in startObserve
 * call startMain, which starts a one-shot timer whose Disposable lets the skip button and
 * closeTimer cancel it.
 */
package com.evvalor.ala.module.login.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.kongzue.dialog.v3.CustomDialog
import com.evvalor.ala.R
import com.evvalor.ala.app.log
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.home.entity.SysConfigEntity
import com.evvalor.ala.module.home.vm.MainViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.SPHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import luyao.util.ktx.ext.getVersionCode
import luyao.util.ktx.ext.toast
import luyao.util.ktx.ext.visible

/*
* 启动页
* */
class SplashActivity : BaseActivity<MainViewModel>() {
    /**
     * Holds the pending timer subscription from startMain. It is null until the first timer
     * subscribes.
     */
    private var mDisposable:Disposable?=null
    //展示启动页的时间
    private var SLEEP_TIME = 2000L
    override fun providerVMClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun initView() {
        // Skipping always opens home, whatever the token state, and cancels the pending timer so
        // it does not also navigate.
        findViewById<TextView>(R.id.splashSkip).setOnClickListener {
            ARouterUtil.startParameterActivity("/home/index","isNormal",true)
            mDisposable?.dispose()
            finish()
        }
    }

    /**
     * The dialog is skipped only when a version was stored and the current version code is not
     * above it. For example, stored 5 with current 5 loads config, while stored 5 with current 6
     * shows the dialog again.
     */
    override fun initData() {
        val registrationId = JPushInterface.getRegistrationID(this)
        log("设备id：$registrationId")
        SPHelper.putSp("deviceId", registrationId)
        if (SPHelper.contain("version")){
            val savedVersion =  SPHelper.getSp("version",0L) as Long
            if (getVersionCode(this) <= savedVersion){
                mViewModel.loadSysConfig()
                return
            }
        }
        // The dialog cannot be cancelled, so the user must pick agree or disagree.
        CustomDialog.build(this,R.layout.dialog_law,object :CustomDialog.OnBindView{
            override fun onBind(dialog: CustomDialog, v: View) {
                val no = v.findViewById<TextView>(R.id.dialogBtnDisagree)
                val yes = v.findViewById<TextView>(R.id.dialogBtnAgree)
                val dialog_law_btn = v.findViewById<TextView>(R.id.dialog_law_btn)
                val str = "您可以阅读完整版用户协议和隐私政策"
                val builder: SpannableStringBuilder = SpannableStringBuilder(str)
                val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#1382DF"))
                // The string has 17 characters. Offsets 13 to 17 cover the last four, 隐私政策, and
                // offsets 8 to 12 cover 用户协议, skipping the 和 at offset 12.
                builder.setSpan(foregroundColorSpan, str.length - 4, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val foregroundColorSpan1: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#1382DF"))
                builder.setSpan(foregroundColorSpan1, str.length - 9, str.length - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The ClickableSpans only receive taps when LinkMovementMethod is set on the
                // TextView.
                dialog_law_btn.movementMethod = LinkMovementMethod.getInstance()
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ARouterUtil.startParameterActivity("/web/webView","url","https://www.splash-app.example/xy/yhxy.html")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Keeps the link text unstyled apart from the colour span.
                        ds.isUnderlineText = false;
                    }
                }, str.length - 9, str.length - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ARouterUtil.startParameterActivity("/web/webView","url","https://www.splash-app.example/xy/yszc.html")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false;
                    }
                }, str.length - 4, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                dialog_law_btn.text = builder
                // Declining closes the splash without storing a version, so the dialog appears
                // again on the next launch.
                no.setOnClickListener {
                    dialog.doDismiss()
                    finish()
                }
                // Agreeing stores the current version code and starts the timer directly. This
                // path does not load system config.
                yes.setOnClickListener {
                    dialog.doDismiss()
                    SPHelper.putSp("version", getVersionCode(this@SplashActivity))
                    startMain()
                }
            }

        }).setCancelable(false).show()
    }
    /**
     * The timer emits once after SLEEP_TIME. The delay is read at call time, so any change must
     * happen before this call.
     */
    fun startMain(){
        Observable.timer(SLEEP_TIME, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long?> {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is kept so the skip button or onComplete can dispose it.
                    mDisposable = d
                }

                override fun onNext(aLong: Long) {
                    //校验token 如果为空 直接跳转到登录页  不为空 跳转到主页或完善资料页
                    if (SPHelper.contain("token")){
                        val isEditInfo =  SPHelper.getSp("isEditInfo",false) as Boolean
                        if (isEditInfo){
                            ARouterUtil.startParameterActivity("/home/index","isNormal",true)
                        }else{
                            ARouterUtil.startActivity("/user/edit")
                            toast("您还未完善资料")
                        }
                    }else{
                        ARouterUtil.startActivity("/user/login")
                    }
                    // Closes the splash after any of the three routes so back does not return
                    // here.
                    finish()
                }

                // Timer errors are ignored, so no navigation happens in that case.
                override fun onError(e: Throwable) {}
                override fun onComplete() {
                    closeTimer()
                }
            })
    }

    /**
     * Both observers end in startMain, so the timer starts only after config loading either
     * succeeds or fails.
     */
    override fun startObserve() {
        mViewModel.sysConfig.observe(this, androidx.lifecycle.Observer<SysConfigEntity> {
            SPHelper.putSp("kf", it.KF)
            SPHelper.putSp("aboutUrl", it.about)
            // An empty baoLiao is stored as an empty string.
            SPHelper.putSp("BaoLiao", if (it.baoLiao.isEmpty())"" else it.baoLiao)
            SPHelper.putSp("shareImg", it.shareImage)
            SPHelper.putSp("adImage", it.advertImage)
            SPHelper.putSp("adUrl", it.advertUrl)
            // A non-empty start image lengthens the delay and shows the skip button. This happens
            // before startMain so the longer delay applies.
            if (it.startImage.isNotEmpty()) {
                SLEEP_TIME = 3000L
                findViewById<TextView>(R.id.splashSkip).visible()
                ImageLoader.load(
                    this,
                    it.startImage,
                    findViewById<ImageView>(R.id.splashAdImg)
                )
            }
            startMain()

        })
        // On a config error the message is shown, and the app still continues to routing.
        mViewModel.errMsg.observe(this, androidx.lifecycle.Observer<String> {
            toast(it)
            startMain()
        })
    }

    /**
     * Called from onComplete to release the finished timer subscription.
     */
    private fun closeTimer() {
        mDisposable?.dispose()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash
    }

    override fun useImmersionBar(): Boolean {
        return false
    }

}

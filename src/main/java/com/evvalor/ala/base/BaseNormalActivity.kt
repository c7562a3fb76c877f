/*
 * Base activity that fixes portrait orientation, inflates the subclass layout, injects routed
 * arguments and then runs initView and initData before styling the status bar. Any TitleBar in the
 * content gets its left view wired to back navigation when the content is set. Each call to
 * getResources reapplies screen-density adaptation. Resume and pause are reported to the analytics
 * agent, and the activity's main coroutine scope is cancelled in onDestroy.
 */
package com.evvalor.ala.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v3.WaitDialog
import com.evvalor.ala.R
import com.noober.background.BackgroundLibrary
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import me.jessyan.autosize.AutoSizeCompat
import me.yokeyword.fragmentation.SupportActivity

abstract class BaseNormalActivity : SupportActivity(), LifecycleObserver, CoroutineScope by MainScope() {
    private var mActivity: Activity? = null

    abstract fun getLayoutResId():Int
    abstract fun initData()
    abstract fun initView()
    open fun useImmersionBar():Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the layout inflated below passes
        // through the library's inflation hook.
        BackgroundLibrary.inject(this)
        super.onCreate(savedInstanceState)
        //锁定竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mActivity = this
        // setContentView triggers onContentChanged, so the TitleBar search happens here, before
        // initView could add more views.
        setContentView(getLayoutResId())
        // Route arguments are injected before initView and initData so both can read them.
        ARouter.getInstance().inject(this)
        initView()
        initData()
        if (useImmersionBar()){
            ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true,0.2f)
                .keyboardEnable(true)
                .init()
        }


    }

    override fun onContentChanged() {
        // onContentChanged的时候添加一个TitleBar的点击事件处理
        val contentView = findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        findTitleBar(contentView)
    }
    private fun findTitleBar(v: ViewGroup) {
        // Depth-first over every child; all TitleBars found are wired, and the search does not
        // descend into a TitleBar itself.
        for (i in 0 until v.childCount) {
            val child: View = v.getChildAt(i)
            if (child is ViewGroup) {
                if (child is TitleBar) {
                    child.leftView.setOnClickListener { onBackPressedSupport() }
                } else {
                    findTitleBar(child)
                }
            }
        }
    }
    override fun getResources(): Resources {
        // Applied on every call, so density adaptation is restored even if something reset the
        // global metrics.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        return super.getResources()
    }
    open fun getCol(colorId: Int):Int{
        return ContextCompat.getColor(this,colorId)
    }
    open fun getDraw(resId: Int):Drawable?{
        return ContextCompat.getDrawable(this,resId)
    }
    protected fun showLoadingDialog(){
        WaitDialog.show(this,"请稍等...")
    }
    protected fun dismissLoadingDialog(){
        WaitDialog.dismiss()
    }




    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines launched from this activity's MainScope.
        cancel()
    }


    companion object {
        private const val REQUEST_CODE_SETTING = 0x1
    }
}

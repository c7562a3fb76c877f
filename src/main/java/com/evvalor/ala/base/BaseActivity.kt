/*
 * Generic base activity that locks portrait orientation and runs a fixed onCreate sequence. That
 * sequence injects routes, creates the optional ViewModel, calls initView, initData and
 * startObserve, and then applies the immersion status bar. After the content is set, every
 * TitleBar in the layout gets back navigation on its left view. onDestroy detaches the ViewModel
 * and cancels the MainScope coroutines. LoadSir state pages, keyboard hiding on outside touches, a
 * wait dialog and Umeng page tracking are shared helpers.
 */
package com.evvalor.ala.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.Convertor
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.kongzue.dialog.v3.WaitDialog
import com.evvalor.ala.R
import com.evvalor.ala.callback.EmptyCallback
import com.evvalor.ala.callback.ErrorCallback
import com.evvalor.ala.callback.LoadingCallback
import com.evvalor.ala.constant.ApiConstants
import com.evvalor.ala.util.KeyboardHelper
import com.noober.background.BackgroundLibrary
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import me.jessyan.autosize.AutoSizeCompat
import me.yokeyword.fragmentation.SupportActivity

/**
 * 功能：ALA 基类 Activity
 */
abstract class BaseActivity<VM : BaseViewModel> : SupportActivity(), LifecycleObserver,
    CoroutineScope by MainScope() {

    /**
     * Assigned only when providerVMClass returns a class; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM
    /**
     * Views whose touches do not hide the soft keyboard; this stays empty until setRemoveView
     * replaces it.
     */
    private var views: Array<View> = arrayOf()
    private var mActivity: Activity? = null
    //Loading服务
    lateinit var loadService: LoadService<*>

    companion object {
        private const val REQUEST_CODE_SETTING = 1
    }

    abstract fun getLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView, so it is in place before the layout is
        // inflated.
        BackgroundLibrary.inject(this)
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mActivity = this
        setContentView(getLayoutResId())
        // Injection fills route-annotated fields before initVM and the subclass hooks read them.
        ARouter.getInstance().inject(this)
        initVM()
        initView()
        initData()
        startObserve()
        if (useImmersionBar()) {
            ImmersionBar.with(this).apply {
                fitsSystemWindows(true)
                statusBarColor(R.color.white)
                autoDarkModeEnable(true,0.2f)
                keyboardEnable(true)
                init()
            }
        }
    }

    /**
     * 创建viewModel
     */
    private fun initVM() {
        // ViewModelProviders returns the instance stored for this activity, so it survives
        // configuration changes; the observer registration is undone in onDestroy.
        providerVMClass()?.let {
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel)
        }
    }

    open fun providerVMClass(): Class<VM>? = null

    open fun useImmersionBar(): Boolean {
        return true
    }

    /**
     * Runs after setContentView replaces the content, so the search below sees the inflated
     * layout.
     */
    override fun onContentChanged() {
        findTitleBar(findViewById(android.R.id.content))
    }

    /**
     * Depth-first search from the content root that does not descend into a TitleBar once found;
     * children that are not ViewGroups are skipped.
     */
    private fun findTitleBar(v: ViewGroup) {
        var i: Int = 0
        val count: Int = v.getChildCount()
        while (i < count) {
            val child: View = v.getChildAt(i)
            if (child is ViewGroup)
                if (child is TitleBar) {
                    child.getLeftView().setOnClickListener(View.OnClickListener { onBackPressedSupport() })
                } else {
                    findTitleBar(child)
                }
            i++
        }
    }

    /**
     * Density conversion is reapplied on every resources request, so values read through them use
     * the adapted density.
     */
    override fun getResources(): Resources {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        return super.getResources()
    }

    open fun startObserve() {

    }

    /**
     * Must be called before showApiSuccess, showApiError or showApiEmpty, which read the lateinit
     * loadService.
     */
    open fun initLoadSir(view: View) {
        loadService = LoadSir.getDefault().register(view,
            Callback.OnReloadListener {
                // Retry reacts only while the error page is shown: it switches to loading, then
                // lets the subclass reload in loadErrorClick.
                if (loadService.getCurrentCallback() == ErrorCallback::class.java) {
                    loadService.showCallback(LoadingCallback::class.java)
                    // 触发loadErrorClick的点击事件
                    loadErrorClick()
                }
            },
            Convertor<BaseResponse<Any>> {
                // Any status other than HTTP_SUCCESS maps to the error page; HTTP_SUCCESS maps to
                // success.
                if (it.status != ApiConstants.HTTP_SUCCESS) {
                    ErrorCallback::class.java
                } else {
                    SuccessCallback::class.java
                }
            })
    }

    /**
     * 加载失败页面点击重试时调用此方法
     */
    open fun loadErrorClick(){

    }

    protected fun getCol(colorId: Int): Int {
        return ContextCompat.getColor(this, colorId)
    }

    protected fun getDraw(resId: Int): Drawable? {
        return ContextCompat.getDrawable(this, resId)
    }

    /**
     * When userSoftHide is true, each touch goes to KeyboardHelper with the excluded views before
     * normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (userSoftHide()) {
            KeyboardHelper.hideInputWhenTouchOtherView(this, ev!!, views)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 是否使用点击空白区域隐藏键盘的方案，需要手动设置 view
     * @return true 表示需要，其他 false
     */
    open fun userSoftHide(): Boolean {
        return true
    }

    /**
     * 添加不需要隐藏键盘的点击事件，也就是哪些 view 点击时不自动隐藏键盘
     * @param view
     */
    open fun setRemoveView(view: Array<View>) {
        this.views = view
    }

    fun showLoadingDialog() {
        WaitDialog.show(this, "请稍等...") }

    fun dismissLoadingDialog() {
        WaitDialog.dismiss(); }

    protected fun showApiSuccess() {
        loadService.showSuccess()
    }

    protected fun showApiError() {
        loadService.showCallback(ErrorCallback::class.java)
    }

    protected fun showApiEmpty() {
        loadService.showCallback(EmptyCallback::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause below for Umeng page statistics.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


    override fun onDestroy() {
        // Guarded because no ViewModel exists when providerVMClass returns null.
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
        super.onDestroy()
        // Cancels coroutines launched in this activity's MainScope.
        cancel()
    }
}

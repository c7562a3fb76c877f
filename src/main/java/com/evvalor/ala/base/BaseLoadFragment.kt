/*
 * Wraps the subclass layout in LoadSir so the page can switch between content, loading, error and
 * empty states, and optionally builds a ViewModel. onViewCreated sets up the ViewModel, then runs
 * initView, initData and startObserve in that order. Subclasses report request outcomes with
 * showApiSuccess, showApiError and showApiEmpty, and a tap on the error page calls loadErrorClick.
 */
package com.evvalor.ala.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.kongzue.dialog.v3.WaitDialog
import com.evvalor.ala.callback.EmptyCallback
import com.evvalor.ala.callback.ErrorCallback
import com.evvalor.ala.callback.LoadingCallback
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseLoadFragment <VM:BaseViewModel> :SupportFragment() {
    lateinit var loadService:LoadService<*>
    lateinit var mViewModel: VM

    abstract fun getLayoutResId():Int

    abstract fun initData()

    open fun providerVMClass():Class<VM>?=null
    open fun loadErrorClick(){}
    open fun startObserve(){}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(getLayoutResId(),container,false)
        // The fragment must return loadLayout, not the raw view, so that the state pages can
        // replace the content.
        loadService = LoadSir.getDefault().register(view ,object :Callback.OnReloadListener {
            override fun onReload(view: View) {
                // Only the error page reacts to taps; switching to loading first means further
                // taps during the retry are ignored.
                if (loadService.currentCallback == ErrorCallback::class.java) {
                    loadService.showCallback(LoadingCallback::class.java)
                    loadErrorClick()
                }
            }

        })
        return loadService.loadLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first so mViewModel exists for the hooks below; if providerVMClass returns null it
        // stays unset and reading it throws.
        initVM()
        initView()
        initData()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }
    fun showLoadingDialog(){
        // Needs an attached AppCompatActivity host, or the cast throws.
        WaitDialog.show(activity as AppCompatActivity,"请稍等...")
    }
    protected fun dismissLoadingDialog(){
        WaitDialog.dismiss()
    }

    protected fun showApiSuccess(){
        // loadService is set in onCreateView, so these state switches cannot run before it.
        loadService.showSuccess()
    }
    protected fun showApiError(){
        loadService.showCallback(ErrorCallback::class.java)
    }
    protected fun showApiEmpty(){
        loadService.showCallback(EmptyCallback::class.java)
    }
    protected fun getCol(colorId: Int):Int{
       return  ContextCompat.getColor(_mActivity,colorId)
    }
    protected fun getDraw(resId: Int):Drawable?{
        return  ContextCompat.getDrawable(_mActivity,resId)
    }
    abstract fun initView()


    open fun initLazy(){}
    open fun initVisible(){}
    open fun initInvisible(){}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initLazy()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        initVisible()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        initInvisible()
    }
    private fun initVM() {
        val viewModelClass = this.providerVMClass()
        if (viewModelClass!=null){
            // Scoped to this fragment; it is added as a lifecycle observer here and removed in
            // onDestroy.
            mViewModel = ViewModelProviders.of(this).get(viewModelClass)
            lifecycle.addObserver(mViewModel)
        }

    }

    override fun onDestroy() {
        // 未提供ViewModel时mViewModel不会被初始化
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_CODE_SETTING = 0x1
    }
}

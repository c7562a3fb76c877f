/*
 * Fragment counterpart of BaseActivity's ViewModel handling: onViewCreated creates the ViewModel
 * from providerVMClass, scoped to this fragment and registered on its lifecycle, then calls
 * startObserve; onDestroy detaches it.
 */
package com.evvalor.ala.base

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

/**
 * 功能：BaseFragment
 */
abstract class BaseFragment<VM : BaseViewModel> : BaseNormalFragment() {

    lateinit var mViewModel: VM
    companion object {
        private const val REQUEST_CODE_SETTING = 1
    }


    /**
     * 创建 ViewModel
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both run before the superclass onViewCreated, so the ViewModel and its observers exist
        // when that handler runs.
        initVM()//创建ViewModel
        startObserve()//监听数据
        super.onViewCreated(view, savedInstanceState)
    }


    private fun initVM() {
        providerVMClass()?.let {
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel)
        }
    }


    /**
     * 返回需要创建的 ViewModel 类，返回 null 则不创建
     */
    open fun providerVMClass(): Class<VM>? = null


    /**
     * 订阅者
     */
    open fun startObserve() {}


    override fun onDestroy() {
        // Guarded because no ViewModel exists when providerVMClass returns null.
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
        super.onDestroy()
    }

}

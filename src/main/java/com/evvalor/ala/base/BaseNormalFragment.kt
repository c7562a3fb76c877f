/*
 * Plain base fragment that inflates the subclass layout and runs initView, then initData, once the
 * view exists. It forwards Fragmentation's lazy and visibility callbacks to open no-op hooks. It
 * serves as a MainScope for coroutines and cancels that scope in onDestroy.
 */
package com.evvalor.ala.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.kongzue.dialog.v3.WaitDialog
import com.noober.background.BackgroundLibrary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseNormalFragment :SupportFragment(), CoroutineScope by MainScope(){
    abstract fun getLayoutResId():Int
    abstract fun initData()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injects into the host activity rather than the fragment.
        BackgroundLibrary.inject(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutResId(),container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
        super.onViewCreated(view, savedInstanceState)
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

    protected fun showLoadingDialog(){
        // Requires an attached AppCompatActivity host; the cast throws otherwise.
        WaitDialog.show(activity as AppCompatActivity,"请稍等...")
    }
    protected fun dismissLoadingDialog(){
        WaitDialog.dismiss()
    }

    open fun getCol(colorId: Int):Int{
       // _mActivity is the host activity supplied by SupportFragment, so these lookups need the
       // fragment attached.
       return  ContextCompat.getColor(_mActivity,colorId)
    }
    open fun getDraw(resId: Int):Drawable?{
        return  ContextCompat.getDrawable(_mActivity,resId)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The scope is tied to onDestroy, not onDestroyView, so coroutines started here keep
        // running while only the view is torn down.
        cancel()
    }

    companion object {
        private const val REQUEST_CODE_SETTING = 0x1
    }
}

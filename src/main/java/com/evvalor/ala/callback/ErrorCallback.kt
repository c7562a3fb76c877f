/*
 * LoadSir placeholder state whose view is inflated from the view_error layout.
 */
package com.evvalor.ala.callback

import com.kingja.loadsir.callback.Callback
import com.evvalor.ala.R

/**
 * 加载错误
 */
class ErrorCallback : Callback() {

    override fun onCreateView(): Int = R.layout.view_error

}

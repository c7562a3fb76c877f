package com.evvalor.ala.callback

import com.kingja.loadsir.callback.Callback
import com.evvalor.ala.R

/**
 * 加载中
 */
class LoadingCallback : Callback() {

    override fun onCreateView(): Int = R.layout.view_loading

}

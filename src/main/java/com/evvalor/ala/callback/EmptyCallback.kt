/*
 * LoadSir placeholder state whose view is inflated from the view_empty layout.
 */
package com.evvalor.ala.callback

import com.kingja.loadsir.callback.Callback
import com.evvalor.ala.R

/**
 * 空数据占位
 */
class EmptyCallback : Callback() {

    override fun onCreateView(): Int = R.layout.view_empty

}

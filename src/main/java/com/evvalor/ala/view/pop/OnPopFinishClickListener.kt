/*
 * Callback a popup uses to report its result as a string.
 */
package com.evvalor.ala.view.pop

interface OnPopFinishClickListener {

    fun onFinish(type:String)
}

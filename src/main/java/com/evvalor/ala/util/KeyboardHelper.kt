package com.evvalor.ala.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 软键盘的显示与隐藏
 */
object KeyboardHelper {

    /**
     * 按下的位置不在输入框和views里时隐藏键盘
     */
    fun hideInputWhenTouchOtherView(activity: Activity, ev: MotionEvent, views: Array<View>) {
        if (ev.action != MotionEvent.ACTION_DOWN) return
        val focus = activity.currentFocus as? EditText ?: return
        if (isTouchIn(focus, ev) || views.any { isTouchIn(it, ev) }) return
        hideKeyboard(focus)
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * isDelay为true时等界面布局完成后再弹出
     */
    fun showKeyboard(view: EditText, isDelay: Boolean) {
        val show = Runnable {
            view.requestFocus()
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
        if (isDelay) view.postDelayed(show, 200) else show.run()
    }

    private fun isTouchIn(view: View, ev: MotionEvent): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }
}

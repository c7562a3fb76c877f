/*
 * Shows a bottom popup with a grid of radio buttons. Tapping the finish view closes it and reports
 * the checked choice, turned into a string, to the listener passed to the constructor.
 */
package com.evvalor.ala.view.pop

import android.content.Context
import android.widget.RadioButton
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.evvalor.ala.R
import com.evvalor.ala.util.ReportValue
import com.evvalor.ala.view.GridRadioGroup

class ReportPop(context: Context, private val onFinishClick: OnPopFinishClickListener) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_report
    }

    override fun onCreate() {
        super.onCreate()
        val finishView = findViewById<TextView>(R.id.pop_report_finish)
        val reportRg = findViewById<GridRadioGroup>(R.id.reportRg)
        finishView.setOnClickListener {
            dismiss()
            onFinishClick.onFinish(
                findViewById<RadioButton>(reportRg.checkedRadioButtonId)?.run {
                    ReportValue.valuesOf(text.toString()).toString()
                } ?: ""
            )
        }
    }
}

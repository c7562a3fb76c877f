/*
 * Shows a plain list of strings in item_pop_dis rows. The divider line is hidden on the row at
 * adapter position 0, so lines appear only between rows.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class DisChooseAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pop_dis) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val line = helper.getView<View>(R.id.disLine)
        helper.setText(R.id.disName, item)
        if (helper.adapterPosition == 0) {
            line.gone()
        }else{
            line.visible()
        }
    }
}

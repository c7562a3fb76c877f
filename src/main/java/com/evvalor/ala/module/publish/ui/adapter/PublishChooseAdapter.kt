/*
 * Binds each publish-topic entry to a row. The icon comes from PublishChooseOp.valuesOf on the
 * entry's releaseOrder, and the label is its name. The divider line is hidden only on the last
 * row.
 */
package com.evvalor.ala.module.publish.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.home.entity.PublishChooseEntity
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class PublishChooseAdapter : BaseQuickAdapter<PublishChooseEntity, BaseViewHolder>(R.layout.item_publish_choose) {
    override fun convert(helper: BaseViewHolder, item: PublishChooseEntity) {
        val viewLine = helper.getView<View>(R.id.publishChooseLine)
        helper.setImageResource(R.id.publishChooseIv, PublishChooseOp.valuesOf(item.releaseOrder))
        helper.setText(R.id.publishChooseTv, item.name)
        // Compares the holder's adapter position with the data size. With 3 entries, the row at
        // position 2 hides its line and rows 0 and 1 show it.
        if (helper.adapterPosition == mData.size - 1) {
            viewLine.gone()
        } else {
            viewLine.visible()
        }
    }
}

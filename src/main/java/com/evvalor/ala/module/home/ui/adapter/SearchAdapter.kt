/*
 * Binds each Search result's title and nickname into an item_search row.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.home.entity.Search
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class SearchAdapter : BaseQuickAdapter<Search, BaseViewHolder>(R.layout.item_search) {
    override fun convert(helper: BaseViewHolder, item: Search) {
        val line = helper.getView<View>(R.id.searchLine)
        helper.setText(R.id.searchTitle, item.title)
        helper.setText(R.id.searchNickname, item.nickName)
        // The divider is hidden only on the row at adapter position 0 and shown on all others, so
        // it sits between results. Both branches are needed because views are reused.
        if (helper.adapterPosition == 0) {
            line.gone()
        } else {
            line.visible()
        }
    }

}

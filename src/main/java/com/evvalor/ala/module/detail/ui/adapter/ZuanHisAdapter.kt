/*
 * Binds one history row by loading item.image into the thumbnail through ImageLoader and writing
 * the title and time into their text views. ZuanHistoryActivity supplies the pages of rows and
 * handles taps on them.
 */
package com.evvalor.ala.module.detail.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.detail.entity.HistoryListEntity
import com.evvalor.ala.util.ImageLoader

class ZuanHisAdapter : BaseQuickAdapter<HistoryListEntity, BaseViewHolder>(R.layout.item_zuan_history) {
    override fun convert(helper: BaseViewHolder, item: HistoryListEntity) {
        val img = helper.getView<ImageView>(R.id.itemZuanHistoryImg)
        ImageLoader.load(mContext, item.image, img)
        helper.setText(R.id.itemZuanHistoryTitle, item.title)
        helper.setText(R.id.itemZuanHistoryTime, item.time)
    }
}

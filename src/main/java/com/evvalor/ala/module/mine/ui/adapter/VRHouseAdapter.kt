/*
 * Builds each VR listing row with a cover image, a title, a tag, a publisher and a booking line
 * whose number is colored.
 */
package com.evvalor.ala.module.mine.ui.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.mine.entity.VrListDetailEntity
import com.evvalor.ala.util.ImageLoader

class VRHouseAdapter : BaseQuickAdapter<VrListDetailEntity, BaseViewHolder>(R.layout.item_vr_house) {
    override fun convert(helper: BaseViewHolder, item: VrListDetailEntity) {
        val image = helper.getView<ImageView>(R.id.itemVrImage)
        val orderQty = helper.getView<TextView>(R.id.itemVrOrderQty)

        ImageLoader.load(mContext, item.vRCoverImage, image)
        helper.setText(R.id.itemVrTitle, item.title)
        helper.setText(R.id.itemVrTag, item.brife)
        helper.setText(R.id.itemVrPublish, item.releaseName)

        // Highlight the count that follows the two-character prefix
        val browse = item.browse.toString()
        val str = SpannableString("已有${browse}预约")
        // The span starts at index 2 and ends, exclusive, at 2 plus the count's length. For browse
        // 37 the text is 已有37预约, and indices 2 up to 4 color "37" in a fixed color.
        str.setSpan(ForegroundColorSpan(Color.parseColor("#FF7575")), 2, browse.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        orderQty.text = str
    }
}

/*
 * Binds AddressEntity rows that show a name and, unless the entry is flagged isNoLoc, its address.
 * A divider line is shown above every row except the one at adapter position 0.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.getCol
import com.evvalor.ala.module.home.entity.AddressEntity
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class AddressAdapter : BaseQuickAdapter<AddressEntity, BaseViewHolder>(R.layout.item_address) {

    override fun convert(helper: BaseViewHolder, item: AddressEntity) {

        val line: View = helper.getView(R.id.addressLine)
        val addressName = helper.getView<TextView>(R.id.addressName)
        val addressDetail = helper.getView<TextView>(R.id.addressDetail)

        addressName.text = item.name

        // A no-location entry shows its name in the hint color with the detail hidden. Both
        // branches set color and visibility because a recycled row may carry the other state.
        if (item.isNoLoc) {
            addressName.setTextColor(mContext.getCol(R.color.hint_text))
            addressDetail.gone()
        }else{
            addressName.setTextColor(mContext.getCol(R.color.primary_text))
            addressDetail.visible()
            addressDetail.text = item.address
        }

        if (helper.adapterPosition == 0) {
            line.gone()
        } else {
            line.visible()
        }
    }
}

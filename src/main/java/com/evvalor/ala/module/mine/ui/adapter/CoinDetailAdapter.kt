/*
 * Builds each coin-detail row from a record, showing its title, its time and a signed amount.
 */
package com.evvalor.ala.module.mine.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.module.mine.entity.CoinInfoListEntity

/**
 * 描述　: 狗币明细
 */
class CoinDetailAdapter : BaseQuickAdapter<CoinInfoListEntity, BaseViewHolder>(R.layout.item_coin_detail) {
    override fun convert(helper: BaseViewHolder, item: CoinInfoListEntity) {
        val tvTitle = helper.getView<TextView>(R.id.itemCoinDetailTitle)
        val tvTime = helper.getView<TextView>(R.id.itemCoinDetailTime)
        val tvNumber = helper.getView<TextView>(R.id.itemCoinDetailNumber)
        tvTitle.text = item.brief
        tvTime.text = item.createTime
        // A budget of 0 counts as income and gets a plus sign, and any other value gets a minus.
        // So a number of 5 shows as "+5" or as "-5".
        tvNumber.text = if (item.budget == 0) "+${item.number}" else "-${item.number}"
    }

}

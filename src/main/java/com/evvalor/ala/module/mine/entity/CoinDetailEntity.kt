/*
 * Groups balance and Currency_AL with a list of CoinInfoListEntity records and isNext.
 */
package com.evvalor.ala.module.mine.entity

data class CoinDetailEntity(
    val balance: Float,
    val Currency_AL: Float,
    val isNext: Boolean,
    val list: List<CoinInfoListEntity>
)

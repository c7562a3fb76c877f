package com.evvalor.ala.module.mine.entity

/**
 * One page of coin records; IsNext says whether more pages follow.
 */
data class CoinDetailEntity(
    val Balance: Float,
    val Currency_AL: Float,
    val IsNext: Boolean,
    val List: List<CoinInfoListEntity>
)

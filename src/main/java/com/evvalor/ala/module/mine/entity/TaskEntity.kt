/*
 * Immutable data holder that groups level and score integers, a progress float and a mutable list
 * of CoinInfoListEntity items.
 */
package com.evvalor.ala.module.mine.entity

data class TaskEntity(

        val LV: Int,
        val LVScore: Int,
        val nextLV: Int,
        val progress: Float,
        val isNext: Boolean,
        val upScore: Int,
        val commentScore: Int,
        val shareScore: Int,
        val rewardScore: Int,
        val list: MutableList<CoinInfoListEntity>

)

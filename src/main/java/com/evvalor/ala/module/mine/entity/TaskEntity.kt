package com.evvalor.ala.module.mine.entity

/**
 * Every field lacks a default, so any missing field in the source data cannot be filled here; all
 * ten must be supplied.
 */
data class TaskEntity(

        val LV: Int,
        val LVScore: Int,
        val NextLV: Int,
        val Progress: Float,
        val IsNext: Boolean,
        val UpScore: Int,
        val CommentScore: Int,
        val ShareScore: Int,
        val RewardScore: Int,
        val List: MutableList<CoinInfoListEntity>

)

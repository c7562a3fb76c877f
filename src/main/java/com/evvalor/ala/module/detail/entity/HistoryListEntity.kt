package com.evvalor.ala.module.detail.entity

/**
 * GiveUp, GiveDown, GiveShare and GiveComment hold plain Int counts per entry.
 */
data class HistoryListEntity(
        val Title: String,
        val Time: String,
        val Image: String,
        val GiveUp: Int,
        val GiveDown: Int,
        val GiveShare: Int,
        val GiveComment: Int,
        val DivineReviewID: String
)

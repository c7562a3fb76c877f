/*
 * Carries one history-list row as a read-only value holding a title, time, image, divineReviewID
 * and four non-null Int counts.
 */
package com.evvalor.ala.module.detail.entity

data class HistoryListEntity(
        val title: String,
        val time: String,
        val image: String,
        val giveUp: Int,
        val GiveDown: Int,
        val giveShare: Int,
        val giveComment: Int,
        val divineReviewID: String
)

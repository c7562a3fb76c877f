package com.evvalor.ala.module.detail.entity

/**
 * Holds every field as a non-null value, so a payload missing a field or sending null for it
 * breaks parsing. Property names keep the payload's capitalised keys.
 */
data class ChallengeDetailEntity constructor(
        val OtherUserID: String,//用户id
        val IsMy: Boolean,
        val UserName: String,
        val UserIcon: String,
        val UserLv: Int,
        val UserIsVIP: Int,
        val Time: String,
        val VideoURL: String,
        val GiveUp: Int,
        val GiveDown: Int,
        val Address: String,
        val ChallengeID: String,
        val IsFollow: Boolean,
        val IsGiveUp: Boolean,
        val IsNext: Boolean,
        val CommentList: List<CommentEntity>
)

package com.evvalor.ala.module.detail.entity

/**
 * Holds every field as a non-null value, so a payload missing a field or sending null for it
 * breaks parsing. Property names, capitalised, are the payload's keys.
 */
data class ChallengeDetailEntity constructor(
        val otherUserID: String,//用户id
        val isMy: Boolean,
        val userName: String,
        val userIcon: String,
        val userLv: Int,
        val userIsVIP: Int,
        val time: String,
        val videoURL: String,
        val giveUp: Int,
        val GiveDown: Int,
        val address: String,
        val challengeID: String,
        val isFollow: Boolean,
        val isGiveUp: Boolean,
        val isNext: Boolean,
        val commentList: List<CommentEntity>
)

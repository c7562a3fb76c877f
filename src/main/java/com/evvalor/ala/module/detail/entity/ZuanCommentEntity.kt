/*
 * Carries one comment's author, text, vote counts and identifiers as a single data value.
 */
package com.evvalor.ala.module.detail.entity

/**
 * Only isShowTag and getComment are mutable and have defaults, yet they still count in equals,
 * hashCode and copy.
 */
data class ZuanCommentEntity(
    val otherUserID: String,
    val isMy: Boolean,
    val userName: String,
    val userIcon: String,
    val userLv: Int,
    val userIsVIP: Int,
    val content: String,
    val time: String,
    val giveUp: Int,
    val GiveDown: Int,
    val isGiveUp: Boolean,
    val giveComment: Int,
    val reply: Int,
    val divineReviewID: String,
    val commentID: String,
    val image: String,
    val isGod: Boolean,
    var isShowTag: Boolean = false,
    var getComment: String = ""
)

package com.evvalor.ala.module.detail.entity

/**
 * Each comment carries both CommentID and ReplyID as non-null strings, so top-level comments must
 * still supply some ReplyID value.
 */
data class CommentEntity constructor(
        val OtherUserID: String,
        val IsMy: Boolean,
        val UserName: String,
        val UserIcon: String,
        val UserLv: Int,
        val UserIsVIP: Int,
        val GiveUp: Int,
        val IsGiveUp: Boolean,
        val Content: String,
        val Time: String,
        val Reply: Int,
        val CommentID: String,
        val ReplyID: String,
        val Image: String
)

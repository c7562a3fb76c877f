/*
 * Holds one comment's fields; only giveUp and isGiveUp are var, so just those two can change after
 * construction, while every other field stays fixed.
 */
package com.evvalor.ala.module.detail.entity

data class CommentEntity constructor(
        val otherUserID: String,
        val isMy: Boolean,
        val userName: String,
        val userIcon: String,
        val userLv: Int,
        val userIsVIP: Int,
        var giveUp: Int,
        var isGiveUp: Boolean,
        val content: String,
        val time: String,
        val reply: Int,
        val commentID: String,
        val replyID: String,
        val image: String
)

/*
 * Holds one reply's author, text and single image, with child replies as CommentEntity objects.
 */
package com.evvalor.ala.module.detail.entity

/**
 * Unlike MeetYouDetailEntity, it has one content and one image string, not numbered contents or
 * image lists.
 */
data class ReplyDetailEntity(
    val otherUserID: String,
    val isMy: Boolean,
    val releaseForm: Int,
    val userName: String,
    val userIcon: String,
    val userLv: Int,
    val userIsVIP: Int,
    val time: String,
    val content: String,
    val image: String,
    val isFollow: Boolean,
    val isNext: Boolean,
    val replyList: List<CommentEntity>
)

package com.evvalor.ala.module.detail.entity

/**
 * Only isShowTag and getComment are var and have defaults, so a decoder can leave them out;
 * UserIsVIP is an Int flag while IsMy and IsGod are Booleans.
 */
data class ZuanCommentEntity(
    val OtherUserID: String,
    val IsMy: Boolean,
    val UserName: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserIsVIP: Int,
    val Content: String,
    val Time: String,
    val GiveUp: Int,
    val GiveDown: Int,
    val IsGiveUp: Boolean,
    val GiveComment: Int,
    val Reply: Int,
    val DivineReviewID: String,
    val CommentID: String,
    val Image: String,
    val IsGod: Boolean,
    var isShowTag: Boolean = false,
    var getComment: String = ""
)

package com.evvalor.ala.module.home.entity

/**
 * Only GiveUp and IsGiveUp are var, so a like toggle can update this object in place; because they
 * take part in equals and hashCode, changing them alters equality.
 */
data class Challenge(
    val CompetitionID: String,
    val GiveComment: Int,
    val GiveDown: Int,
    // 可变字段，能修改点赞数
    var GiveUp: Int = 0,
    // 可变字段，能修改点赞状态
    var IsGiveUp: Boolean = false,
    val IsMy: Boolean,
    val OtherUserID: String,
    val Time: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserName: String,
    val VideoUrl: String,
    val VideoImage: String
)

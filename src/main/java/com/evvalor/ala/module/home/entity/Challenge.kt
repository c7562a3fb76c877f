/*
 * Holds one entry in a challenge list; only giveUp and isGiveUp are mutable, so the like count and
 * like state can be updated in place.
 */
package com.evvalor.ala.module.home.entity

/**
 * Because this is a data class, equals and hashCode include giveUp and isGiveUp, so changing
 * either one changes the object's equality.
 */
data class Challenge(
    val competitionID: String,
    val giveComment: Int,
    val GiveDown: Int,
    // 可变字段，能修改点赞数
    var giveUp: Int = 0,
    // 可变字段，能修改点赞状态
    var isGiveUp: Boolean = false,
    val isMy: Boolean,
    val otherUserID: String,
    val time: String,
    val userIcon: String,
    val userLv: Int,
    val userName: String,
    val videoUrl: String,
    val videoImage: String
)

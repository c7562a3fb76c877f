/*
 * Holds one activity record with poster details, counts and viewer flags; as a data class,
 * equality compares every constructor field.
 */
package com.evvalor.ala.module.home.entity

/**
 * Only giveUp and the three flags are mutable, defaulting to zero or false.
 */
data class Act(
    val activityAddress: String,
    val activityID: String,
    val activityTime: String,
    val otherUserID: String,
    val brife: String,
    val content: String,
    val giveComment: Int,
    val GiveDown: Int,
    val giveShare: Int,
    var giveUp: Int = 0,
    val image: String,
    var isFollow: Boolean = false,  // 是否关注
    var isGiveUp: Boolean = false,  // 是否点赞
    var isMy: Boolean = false,  // 是否为自己
    val time: String,
    val title: String,
    val userIcon: String,
    val userLv: Int,
    val userName: String,
    val activityStatus: Int,
    val interested: Int
)

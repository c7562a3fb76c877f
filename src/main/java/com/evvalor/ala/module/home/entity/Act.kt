package com.evvalor.ala.module.home.entity

/**
 * GiveUp, IsFollow, IsGiveUp and IsMy are var so the client can update like and follow state in
 * place; all other fields stay fixed as read.
 */
data class Act(
    val ActivityAddress: String,
    val ActivityID: String,
    val ActivityTime: String,
    val OtherUserID: String,
    val Brife: String,
    val Content: String,
    val GiveComment: Int,
    val GiveDown: Int,
    val GiveShare: Int,
    var GiveUp: Int = 0,
    val Image: String,
    var IsFollow: Boolean = false,  // 是否关注
    var IsGiveUp: Boolean = false,  // 是否点赞
    var IsMy: Boolean = false,  // 是否为自己
    val Time: String,
    val Title: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserName: String,
    val ActivityStatus: Int,
    val Interested: Int
)

package com.evvalor.ala.module.home.entity

/**
 * @IsFollow 是否已关注
 * @IsGiveUp 是否已点赞
 * @ImageList 图片列表
 * @IsMy 用于判断数据是否属于我的
 */
data class Dynamic(
    val Address: String,
    val Content: String,
    val DynamicID: String,
    val GiveComment: Int,
    val GiveDown: Int,
    val GiveShare: Int,
    var GiveUp: Int = 0,
    val ImageList: List<Image>,
    var IsFollow: Boolean = false,
    var IsGiveUp: Boolean = false,
    val IsMy: Boolean = false,
    val OtherUserID: String,
    val Time: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserName: String
)

package com.evvalor.ala.module.home.entity

/**
 * @IsFollow 是否已关注
 * @IsGiveUp 是否已点赞
 * @ImageList 图片列表
 * @IsMy 用于判断数据是否属于我的
 */
data class Dynamic(
    val address: String,
    val content: String,
    val dynamicID: String,
    val giveComment: Int,
    val GiveDown: Int,
    val giveShare: Int,
    var giveUp: Int = 0,
    val imageList: List<Image>,
    var isFollow: Boolean = false,
    var isGiveUp: Boolean = false,
    val isMy: Boolean = false,
    val otherUserID: String,
    val time: String,
    val userIcon: String,
    val userLv: Int,
    val userName: String
)

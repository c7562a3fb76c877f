package com.evvalor.ala.module.detail.entity

/**
 * Activity detail payload; property names keep their exact spelling, including activitEndTime,
 * because, capitalised, they must match the incoming field keys. Comments say GiveDown holds the
 * comment count, not dislikes. IsNext refers to paging of CommentList only. Times and UserPrice
 * are kept as strings, so no parsing or currency rounding happens here.
 */
data class ActDetailEntity(

    /**
     * 其他用户ID
     */
    val otherUserID: String,

    /**
     * 是否我的活动
     */
    val isMy: Boolean,

    /**
     * 标题
     */
    val title: String,

    /**
     * 发布形式
     */
    val releaseForm: Int,

    /**
     * 发布人用户昵称
     */
    val userName: String,

    /**
     * 发布人用户头像URL
     */
    val userIcon: String,

    /**
     * 发布人用户等级
     */
    val userLv: Int,

    /**
     * 发布人用户VIP
     */
    val userIsVIP: Int,

    /**
     * 图片URL
     */
    val image: String,

    /**
     * 发布时间
     */
    val time: String,

    /**
     * 发布内容
     */
    val content: String,

    /**
     * 点赞数
     */
    val giveUp: Int,

    /**
     * 评论数
     */
    val GiveDown: Int,

    /**
     * 活动地点
     */
    val activityAddress: String,

    /**
     * 活动时间
     */
    val activityTime: String,

    /**
     * 活动ID
     */
    val activityID: String,

    /**
     * 是否已关注
     */
    val isFollow: Boolean,

    /**
     * 是否已点赞
     */
    val isGiveUp: Boolean,

    /**
     * 已有的报名人数
     */
    val signCount: Int,

    /**
     * 活动报名用户列表
     */
    val signList: List<ActSignUserEntity>,

    /**
     * 评论分页是否还有下一页
     */
    val isNext: Boolean,

    /**
     * 活动评论列表
     */
    val commentList: List<CommentEntity>,

    /**
     * 报名截止时间
     */
    val activitEndTime: String,

    /**
     * 本次活动人数
     */
    val userCount: Int,

    /**
     * 本次活动费用
     */
    val userPrice: String



)

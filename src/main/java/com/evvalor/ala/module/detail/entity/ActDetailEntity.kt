package com.evvalor.ala.module.detail.entity

/**
 * Activity detail payload; property names keep their exact capitalised spelling, including
 * ActivitEndTime, because they must match the incoming field keys. Comments say GiveDown holds the
 * comment count, not dislikes. IsNext refers to paging of CommentList only. Times and UserPrice
 * are kept as strings, so no parsing or currency rounding happens here.
 */
data class ActDetailEntity(

    /**
     * 其他用户ID
     */
    val OtherUserID: String,

    /**
     * 是否我的活动
     */
    val IsMy: Boolean,

    /**
     * 标题
     */
    val Title: String,

    /**
     * 发布形式
     */
    val ReleaseForm: Int,

    /**
     * 发布人用户昵称
     */
    val UserName: String,

    /**
     * 发布人用户头像URL
     */
    val UserIcon: String,

    /**
     * 发布人用户等级
     */
    val UserLv: Int,

    /**
     * 发布人用户VIP
     */
    val UserIsVIP: Int,

    /**
     * 图片URL
     */
    val Image: String,

    /**
     * 发布时间
     */
    val Time: String,

    /**
     * 发布内容
     */
    val Content: String,

    /**
     * 点赞数
     */
    val GiveUp: Int,

    /**
     * 评论数
     */
    val GiveDown: Int,

    /**
     * 活动地点
     */
    val ActivityAddress: String,

    /**
     * 活动时间
     */
    val ActivityTime: String,

    /**
     * 活动ID
     */
    val ActivityID: String,

    /**
     * 是否已关注
     */
    val IsFollow: Boolean,

    /**
     * 是否已点赞
     */
    val IsGiveUp: Boolean,

    /**
     * 已有的报名人数
     */
    val SignCount: Int,

    /**
     * 活动报名用户列表
     */
    val SignList: List<ActSignUserEntity>,

    /**
     * 评论分页是否还有下一页
     */
    val IsNext: Boolean,

    /**
     * 活动评论列表
     */
    val CommentList: List<CommentEntity>,

    /**
     * 报名截止时间
     */
    val ActivitEndTime: String,

    /**
     * 本次活动人数
     */
    val UserCount: Int,

    /**
     * 本次活动费用
     */
    val UserPrice: String



)

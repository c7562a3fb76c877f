/*
 * Holds one detail record as read-only values: text fields, link strings, integer and boolean
 * flags, a Long time value and two lists of comment entities.
 */
package com.evvalor.ala.module.detail.entity

/**
 * As a data class, equals, hashCode and copy cover all the constructor properties, including both
 * lists. None has a default, so every argument must be supplied.
 */
data class ZuanrIndexEntity(
    val isSupportComment: Boolean,
    val releaseForm: Int,
    val isNext: Boolean,
    val time: String,
    val title: String,
    val content: String,
    val advertisingMap: String,
    val advertisingUrl: String,
    val slogan: String,
    val image: String,
    val isGiveUp: Boolean,
    val giveUp: Int,
    val GiveDown: Int,
    val giveShare: Int,
    val giveComment: Int,
    val divineReviewID: String,
    val timeStmap :Long,
    val type:Int,
    val videoUrl:String,
    val list: List<ZuanCommentEntity>,
    val commentList: List<ZuanCommentEntity>
)

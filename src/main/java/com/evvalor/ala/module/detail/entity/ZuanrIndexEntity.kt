package com.evvalor.ala.module.detail.entity

/**
 * Equality and hashCode cover every field, both comment lists included, so two entries that differ
 * only in a comment are never equal.
 */
data class ZuanrIndexEntity(
    val IsSupportComment: Boolean,
    val ReleaseForm: Int,
    val IsNext: Boolean,
    val Time: String,
    val Title: String,
    val Content: String,
    val AdvertisingMap: String,
    val AdvertisingUrl: String,
    val Slogan: String,
    val Image: String,
    val IsGiveUp: Boolean,
    val GiveUp: Int,
    val GiveDown: Int,
    val GiveShare: Int,
    val GiveComment: Int,
    val DivineReviewID: String,
    val TimeStmap :Long,
    val Type:Int,
    val VideoUrl:String,
    val List: List<ZuanCommentEntity>,
    val CommentList: List<ZuanCommentEntity>
)

package com.evvalor.ala.module.home.entity

/**
 * List holds the Challenge entries under this challenge. VideoImage defaults to an empty string
 * when absent, while every other field must be supplied. VideoURL is capitalised differently from
 * Challenge.VideoUrl.
 */
data class ChallengeEntity(
    val Address: String,
    val ChallengeID: String,
    val Content: String,
    val GiveComment: Int,
    val GiveDown: Int,
    val GiveShare: Int,
    val GiveUp: Int,
    val IsFollow: Boolean ,
    val IsGiveUp: Boolean,
    val IsNext: Boolean,
    val IsSupportComment: Boolean,
    val List: List<Challenge>,
    val ReleaseForm: Int,
    val Time: String,
    val Title: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserName: String,
    val VideoURL:String,
    val VideoImage:String=""
)

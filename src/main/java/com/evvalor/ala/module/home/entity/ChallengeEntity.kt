package com.evvalor.ala.module.home.entity

/**
 * List holds the Challenge entries under this challenge. VideoImage defaults to an empty string
 * when absent, while every other field must be supplied. videoURL is capitalised differently from
 * Challenge.videoUrl.
 */
data class ChallengeEntity(
    val address: String,
    val challengeID: String,
    val content: String,
    val giveComment: Int,
    val GiveDown: Int,
    val giveShare: Int,
    val giveUp: Int,
    val isFollow: Boolean ,
    val isGiveUp: Boolean,
    val isNext: Boolean,
    val isSupportComment: Boolean,
    val list: List<Challenge>,
    val releaseForm: Int,
    val time: String,
    val title: String,
    val userIcon: String,
    val userLv: Int,
    val userName: String,
    val videoURL:String,
    val videoImage:String=""
)

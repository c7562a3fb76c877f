package com.evvalor.ala.module.home.entity

/**
 * Only GiveUp and IsGiveUp are var with defaults, so a like toggle can update them in place. Every
 * other field stays fixed once built, and data-class equality compares all fields.
 */
data class Meet(
    val Address: String,
    val Content1: String,
    val Content2: String,
    val Content3: String,
    val GiveComment: Int,
    val GiveDown: Int,
    val GiveShare: Int,
    var GiveUp: Int = 0,
    val ImageList1: String,
    val ImageWidth: Int,
    val ImageHeight: Int,
    val ImageList2: String,
    val IsFollow: Boolean,
    var IsGiveUp: Boolean = false,
    val IsMy: Boolean,
    val MeetYouID: String,
    val OtherUserID: String,
    val SelfieImage: String,
    val Time: String,
    val Title: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserName: String
)

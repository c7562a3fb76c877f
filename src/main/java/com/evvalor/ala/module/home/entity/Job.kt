package com.evvalor.ala.module.home.entity

/**
 * IsGiveUp is the only mutable field and the only one with a default, so it can be absent from
 * input and toggled locally; equality and hashCode follow its current value.
 */
data class Job(
    val Address: String,
    val Content1: String,
    val Content2: String,
    val Content3: String,
    val DemandID: String,
    val GiveComment: Int,
    val GiveDown: Int,
    val GiveShare: Int,
    val GiveUp: Int,
    val ImageList1: String,
    val ImageList2: String,
    val IsFollow: Boolean,
    var IsGiveUp: Boolean = false,
    val IsMy: Boolean,
    val OtherUserID: String,
    val Tag: String,
    val Time: String,
    val Title: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserName: String
)

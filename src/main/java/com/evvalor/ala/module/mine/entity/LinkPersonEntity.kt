package com.evvalor.ala.module.mine.entity

/**
 * IsFollow is var so the follow state can change after loading.
 */
data class LinkPersonEntity(
    val UserName: String = "",
    val UserIcon: String = "",
    val UserLv: Int = 0,
    val OtherUserID: String = "",
    var IsFollow: Boolean = false)

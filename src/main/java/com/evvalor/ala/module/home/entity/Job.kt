/*
 * Immutable record of one item's text, image strings, author fields, counters and flags; only
 * isGiveUp is a var, defaulting to false, so callers can flip it in place.
 */
package com.evvalor.ala.module.home.entity

data class Job(
    val address: String,
    val content1: String,
    val content2: String,
    val content3: String,
    val demandID: String,
    val giveComment: Int,
    val GiveDown: Int,
    val giveShare: Int,
    val giveUp: Int,
    val imageList1: String,
    val imageList2: String,
    val isFollow: Boolean,
    var isGiveUp: Boolean = false,
    val isMy: Boolean,
    val otherUserID: String,
    val tag: String,
    val time: String,
    val title: String,
    val userIcon: String,
    val userLv: Int,
    val userName: String
)

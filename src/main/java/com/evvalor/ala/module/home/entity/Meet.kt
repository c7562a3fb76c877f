/*
 * Holds one item's text, image, author and counter fields as a value type, with equality and copy
 * generated over all of them.
 */
package com.evvalor.ala.module.home.entity

/**
 * Only giveUp and isGiveUp are var and have defaults, so callers can omit them and change them in
 * place later.
 */
data class Meet(
    val address: String,
    val content1: String,
    val content2: String,
    val content3: String,
    val giveComment: Int,
    val GiveDown: Int,
    val giveShare: Int,
    var giveUp: Int = 0,
    val imageList1: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val imageList2: String,
    val isFollow: Boolean,
    var isGiveUp: Boolean = false,
    val isMy: Boolean,
    val meetYouID: String,
    val otherUserID: String,
    val selfieImage: String,
    val time: String,
    val title: String,
    val userIcon: String,
    val userLv: Int,
    val userName: String
)

/*
 * Holds one post's display fields as an immutable value, except giveUp, isFollow and isGiveUp,
 * which are var with defaults so they can be changed in place.
 */
package com.evvalor.ala.module.home.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Roast(
        val address: String,
        val complaintsID: String,
        val content1: String,
        val content2: String,
        val content3: String,
        val giveComment: Int,
        val GiveDown: Int,
        val giveShare: Int,
        var giveUp: Int = 0,
        val imageList1: String,
        val imageList2: String,
        var isFollow: Boolean = false,
        var isGiveUp: Boolean = false,
        val isMy: Boolean,
        val otherUserID: String,
        val tag: String,
        val time: String,
        val title: String,
        val userIcon: String,
        val userLv: Int,
        val userName: String,
        val imageWidth: Int,
        val imageHeight: Int
): Parcelable

package com.evvalor.ala.module.home.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Roast(
        val Address: String,
        val ComplaintsID: String,
        val Content1: String,
        val Content2: String,
        val Content3: String,
        val GiveComment: Int,
        val GiveDown: Int,
        val GiveShare: Int,
        var GiveUp: Int = 0,
        val ImageList1: String,
        val ImageList2: String,
        var IsFollow: Boolean = false,
        var IsGiveUp: Boolean = false,
        val IsMy: Boolean,
        val OtherUserID: String,
        val Tag: String,
        val Time: String,
        val Title: String,
        val UserIcon: String,
        val UserLv: Int,
        val UserName: String,
        val ImageWidth: Int,
        val ImageHeight: Int
): Parcelable

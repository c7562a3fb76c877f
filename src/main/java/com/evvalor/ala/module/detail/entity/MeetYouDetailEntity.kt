package com.evvalor.ala.module.detail.entity

import com.evvalor.ala.module.home.entity.Image

/**
 * Property names keep the capitalised field names as written, so renaming a property changes which
 * value it maps to. Comments arrive fully nested in CommentList.
 */
data class MeetYouDetailEntity(
    val OtherUserID: String,
    val IsMy: Boolean,
    val Title: String,
    val ReleaseForm: Int,
    val UserName: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserIsVIP: Int,
    val Time: String,
    val Content1: String,
    val Content2: String,
    val Content3: String,
    val SelfieImage: String,
    val ImageList1: List<Image>,
    val ImageList2: List<Image>,
    val GiveUp: Int,
    val GiveDown: Int,
    val Address: String,
    val MeetYouID: String,
    val IsFollow: Boolean,
    val IsGiveUp: Boolean,
    val IsNext: Boolean,
    val CommentList: List<CommentEntity>


)

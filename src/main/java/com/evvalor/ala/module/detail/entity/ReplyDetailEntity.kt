package com.evvalor.ala.module.detail.entity

/**
 * One reply with a single Image string, where the main entry has ImageList1 and ImageList2. Its
 * nested answers come as CommentEntity items in ReplyList.
 */
data class ReplyDetailEntity(
    val OtherUserID: String,
    val IsMy: Boolean,
    val ReleaseForm: Int,
    val UserName: String,
    val UserIcon: String,
    val UserLv: Int,
    val UserIsVIP: Int,
    val Time: String,
    val Content: String,
    val Image: String,
    val IsFollow: Boolean,
    val IsNext: Boolean,
    val ReplyList: List<CommentEntity>
)

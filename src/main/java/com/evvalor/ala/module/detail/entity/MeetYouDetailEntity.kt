package com.evvalor.ala.module.detail.entity

import com.evvalor.ala.module.home.entity.Image

/**
 * Gson capitalises property names into field names, so renaming a property changes which value it
 * maps to. Comments arrive fully nested in CommentList.
 */
data class MeetYouDetailEntity(
    val otherUserID: String,
    val isMy: Boolean,
    val title: String,
    val releaseForm: Int,
    val userName: String,
    val userIcon: String,
    val userLv: Int,
    val userIsVIP: Int,
    val time: String,
    val content1: String,
    val content2: String,
    val content3: String,
    val selfieImage: String,
    val imageList1: List<Image>,
    val imageList2: List<Image>,
    val giveUp: Int,
    val GiveDown: Int,
    val address: String,
    val meetYouID: String,
    val isFollow: Boolean,
    val isGiveUp: Boolean,
    val isNext: Boolean,
    val commentList: List<CommentEntity>


)

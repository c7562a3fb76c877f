package com.evvalor.ala.module.detail.entity

import com.evvalor.ala.module.home.entity.Image

/**
 * description: 文章详情   entity
 */
data class TxtImgDetailEntity(val otherUserID: String,
                              val isMy: Boolean,
                              val title: String,
                              val releaseForm: Int,//发布形式
                              val userName: String,
                              val userIcon: String,
                              val userLv: Int,
                              val userIsVIP: Int,
                              val time: String,
                              val content1: String,
                              val content2: String,
                              val content3: String,
                              val imageList1: List<Image>,
                              val imageList2: List<Image>,
                              val giveUp: Int,
                              val GiveDown: Int,
                              val address: String,
                              val complaintsID: String,
                              val demandID: String,
                              val isFollow: Boolean,
                              val isGiveUp: Boolean,
                              val isNext: Boolean,
                              val commentList: List<CommentEntity>){
}

package com.evvalor.ala.module.detail.entity

import com.evvalor.ala.module.home.entity.Image

/**
 * description: 文章详情   entity
 */
data class TxtImgDetailEntity(val OtherUserID: String,
                              val IsMy: Boolean,
                              val Title: String,
                              val ReleaseForm: Int,//发布形式
                              val UserName: String,
                              val UserIcon: String,
                              val UserLv: Int,
                              val UserIsVIP: Int,
                              val Time: String,
                              val Content1: String,
                              val Content2: String,
                              val Content3: String,
                              val ImageList1: List<Image>,
                              val ImageList2: List<Image>,
                              val GiveUp: Int,
                              val GiveDown: Int,
                              val Address: String,
                              val ComplaintsID: String,
                              val DemandID: String,
                              val IsFollow: Boolean,
                              val IsGiveUp: Boolean,
                              val IsNext: Boolean,
                              val CommentList: List<CommentEntity>){
}

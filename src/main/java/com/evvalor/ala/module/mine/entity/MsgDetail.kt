/*
 * A message row with sender fields, content, an objID with its image, and two Int codes.
 */
package com.evvalor.ala.module.mine.entity

data class MsgDetail (
    val image: String ,
    val objID: String ,
    val showType: Int ,
    val upOrComment: Int ,
    val content: String ,
    val userName: String ,
    val UserID: String ,
    val userImage: String,
    val createTime: String
)

package com.evvalor.ala.module.mine.entity

/**
 * Message item; ShowType and UpOrComment are integer codes, kept unconverted here.
 */
data class MsgDetail (
    val Image: String ,
    val ObjID: String ,
    val ShowType: Int ,
    val UpOrComment: Int ,
    val Content: String ,
    val UserName: String ,
    val UserID: String ,
    val UserImage: String,
    val CreateTime: String
)

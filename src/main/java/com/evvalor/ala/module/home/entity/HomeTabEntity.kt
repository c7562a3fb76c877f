package com.evvalor.ala.module.home.entity

/**
 * @param IsSupportComment 是否支持评论
 */
data class HomeTabEntity (
    val IsSupportComment: Boolean = false,
    val Name: String,
    val ReleaseForm: String = "",
    val ReleaseOrder: String = "",
    val ShowType: String = ""
)

package com.evvalor.ala.module.home.entity

/**
 * @param IsSupportComment 是否支持评论
 */
data class HomeTabEntity (
    val isSupportComment: Boolean = false,
    val name: String,
    val releaseForm: String = "",
    val releaseOrder: String = "",
    val showType: String = ""
)

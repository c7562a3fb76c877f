package com.evvalor.ala.module.home.entity

/**
 * 动态中的图片
 */
data class Image(
    val Url: String,
    val Height: Int,
    val Width: Int
)

package com.evvalor.ala.module.home.entity

/**
 * 动态中的图片
 */
data class Image(
    val url: String,
    val height: Int,
    val width: Int
)

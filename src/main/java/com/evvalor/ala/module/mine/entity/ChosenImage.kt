package com.evvalor.ala.module.mine.entity

/**
 * @description 动态图片
 */
data class ChosenImage(val image: String, val imageID: String)

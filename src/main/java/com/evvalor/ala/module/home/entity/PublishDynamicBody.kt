package com.evvalor.ala.module.home.entity

/**
 * 发布动态
 */
data class PublishDynamicBody(val content: String,
                               val Lng: String,
                               val Lat: String,
                               val province: String,
                               val city: String,
                               val Region: String,
                               val address: String,
                               val ImageStr: String)

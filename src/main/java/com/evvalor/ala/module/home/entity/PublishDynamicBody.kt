package com.evvalor.ala.module.home.entity

/**
 * 发布动态
 */
data class PublishDynamicBody(val Content: String,
                               val Lng: String,
                               val Lat: String,
                               val Province: String,
                               val City: String,
                               val Region: String,
                               val Address: String,
                               val ImageStr: String)

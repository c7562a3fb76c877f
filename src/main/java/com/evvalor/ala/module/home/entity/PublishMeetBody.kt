package com.evvalor.ala.module.home.entity

/**
 * 相遇记发布
 */
data class PublishMeetBody(val title: String,
                           val content1: String,
                           val content2: String = "",
                           val content3: String = "",
                           val Lng: String,
                           val Lat: String,
                           val province: String,
                           val city: String,
                           val Region: String,
                           val address: String,
                           val ImageStr1: String= "",
                           val ImageStr2: String= "",
                           val ContentType: Int=0,
                           val releaseForm: Int=0,
                           val selfieImage: String)

package com.evvalor.ala.module.home.entity

/**
 * 相遇记发布
 */
data class PublishMeetBody(val Title: String,
                           val Content1: String,
                           val Content2: String = "",
                           val Content3: String = "",
                           val Lng: String,
                           val Lat: String,
                           val Province: String,
                           val City: String,
                           val Region: String,
                           val Address: String,
                           val ImageStr1: String= "",
                           val ImageStr2: String= "",
                           val ContentType: Int=0,
                           val ReleaseForm: Int=0,
                           val SelfieImage: String)

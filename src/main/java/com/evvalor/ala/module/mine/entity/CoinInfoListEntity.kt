package com.evvalor.ala.module.mine.entity

/**
 * One coin record; Number is a String, unlike the numeric Budget and Type.
 */
data class CoinInfoListEntity(
        val Brief: String ,
        val Budget: Int,
        val CreateTime: String,
        val Type: Int,
        val Number:String
)

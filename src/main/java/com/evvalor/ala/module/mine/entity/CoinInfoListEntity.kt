/*
 * A coin record; number is held as a String while budget is an Int.
 */
package com.evvalor.ala.module.mine.entity

data class CoinInfoListEntity(
        val brief: String ,
        val budget: Int,
        val createTime: String,
        val type: Int,
        val number:String
)

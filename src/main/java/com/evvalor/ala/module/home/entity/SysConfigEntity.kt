package com.evvalor.ala.module.home.entity

/**
 * All seven fields are non-null Strings, and the data-class equality and copy cover every one.
 */
data class SysConfigEntity(val KF: String,
                        val About: String,
                        val BaoLiao: String,
                        val ShareImage: String,
                        val AdvertImage: String,
                        val AdvertUrl: String,
                        val StartImage: String)

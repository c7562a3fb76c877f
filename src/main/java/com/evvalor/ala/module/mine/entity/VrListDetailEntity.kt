package com.evvalor.ala.module.mine.entity

/**
 * Field names match the server's JSON keys, so keep their spelling.
 */
data class VrListDetailEntity(
    val VRCoverImage: String,
    val Title: String,
    val ReleaseName: String,
    val ReleaseIcon: String,
    val Brife: String,
    val Browse: Int,
    val HouseID: String
)

/*
 * Holds one VR listing entry's cover image, title, publisher name and icon, brief text, view count
 * and house id.
 */
package com.evvalor.ala.module.mine.entity

data class VrListDetailEntity(
    val vRCoverImage: String,
    val title: String,
    val releaseName: String,
    val ReleaseIcon: String,
    val brife: String,
    val browse: Int,
    val houseID: String
)

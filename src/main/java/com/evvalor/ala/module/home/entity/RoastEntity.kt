package com.evvalor.ala.module.home.entity

/**
 * One page of Roast items; IsNext tells whether another page can be requested.
 */
data class RoastEntity(
        val IsNext: Boolean,
        val IsSupportComment: Boolean,
        val List: List<Roast>,
        val ReleaseForm: Int
)

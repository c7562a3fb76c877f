package com.evvalor.ala.module.home.entity

/**
 * Wraps one page of Meet items. IsNext signals whether another page can be requested.
 */
data class MeetEntity(
    val IsNext: Boolean,
    val IsSupportComment: Boolean,
    val List: List<Meet>,
    val ReleaseForm: Int
)

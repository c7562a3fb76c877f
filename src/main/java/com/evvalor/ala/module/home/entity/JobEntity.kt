package com.evvalor.ala.module.home.entity

/**
 * List holds the Job items; IsNext tells whether another page exists.
 */
data class JobEntity(
    val IsNext: Boolean,
    val IsSupportComment: Boolean,
    val List: List<Job>,
    val ReleaseForm: Int
)

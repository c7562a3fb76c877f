/*
 * Groups a Job list with the isNext and isSupportComment flags and an Int releaseForm.
 */
package com.evvalor.ala.module.home.entity

data class JobEntity(
    val isNext: Boolean,
    val isSupportComment: Boolean,
    val list: List<Job>,
    val releaseForm: Int
)

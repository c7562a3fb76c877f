/*
 * Wraps a list of Meet records with two Boolean flags and an Int.
 */
package com.evvalor.ala.module.home.entity

data class MeetEntity(
    val isNext: Boolean,
    val isSupportComment: Boolean,
    val list: List<Meet>,
    val releaseForm: Int
)

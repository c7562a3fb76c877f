/*
 * Groups a list of Roast records with two flags and releaseForm.
 */
package com.evvalor.ala.module.home.entity

data class RoastEntity(
        val isNext: Boolean,
        val isSupportComment: Boolean,
        val list: List<Roast>,
        val releaseForm: Int
)

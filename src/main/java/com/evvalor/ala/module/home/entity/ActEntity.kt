/*
 * Bundles a list of Act records with two boolean flags and an integer.
 */
package com.evvalor.ala.module.home.entity

data class ActEntity(val isNext : Boolean,
                     val isSupportComment : Boolean,
                     val list : List<Act>,
                     val releaseForm : Int)

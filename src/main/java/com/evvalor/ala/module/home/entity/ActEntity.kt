package com.evvalor.ala.module.home.entity

/**
 * IsNext tells whether another page of List can be requested.
 */
data class ActEntity(val IsNext : Boolean,
                     val IsSupportComment : Boolean,
                     val List : List<Act>,
                     val ReleaseForm : Int)

/*
 * Holds three strings: an image, ObjID and ShowType, all non-null.
 */
package com.evvalor.ala.module.home.entity

data class PushBean(
    val Image :String
    , val ObjID :String
    , val ShowType :String
)

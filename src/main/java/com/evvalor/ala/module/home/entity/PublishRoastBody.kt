package com.evvalor.ala.module.home.entity

/**
 * Single-content variant of the publish body; ReleaseForm defaults to 0 when the caller omits it.
 */
data class PublishRoastBody(
    val Title :String
    , val Content1 :String
    , val Lng :String
    , val Lat :String
    , val Province :String
    , val City :String
    , val Region :String
    , val Address :String
    , val ImageStr1 :String
    , val ContentType :Int
    , val ReleaseForm :Int = 0
)

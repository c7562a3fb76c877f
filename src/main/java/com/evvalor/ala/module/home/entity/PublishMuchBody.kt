package com.evvalor.ala.module.home.entity

/**
 * Request body with three text parts and two image strings. Coordinates are carried as strings,
 * not numbers, so callers must format them.
 */
data class PublishMuchBody(
    val Title :String
    , val Content1 :String
    , val Content2 :String
    , val Content3 :String
    , val Lng :String
    , val Lat :String
    , val Province :String
    , val City :String
    , val Region :String
    , val Address :String
    , val ImageStr1 :String
    , val ImageStr2 :String
    , val ContentType :Int
    , val ReleaseForm :Int
)

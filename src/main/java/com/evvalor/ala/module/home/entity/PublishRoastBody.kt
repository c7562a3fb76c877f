/*
 * Holds a title, one content string, location strings and one image string; releaseForm is
 * optional, defaulting to 0.
 */
package com.evvalor.ala.module.home.entity

data class PublishRoastBody(
    val title :String
    , val content1 :String
    , val Lng :String
    , val Lat :String
    , val province :String
    , val city :String
    , val Region :String
    , val address :String
    , val ImageStr1 :String
    , val ContentType :Int
    , val releaseForm :Int = 0
)

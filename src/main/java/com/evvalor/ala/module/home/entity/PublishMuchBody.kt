/*
 * Carries a title, three content strings, coordinates and address fields as strings, two image
 * strings and two integer codes.
 */
package com.evvalor.ala.module.home.entity

data class PublishMuchBody(
    val title :String
    , val content1 :String
    , val content2 :String
    , val content3 :String
    , val Lng :String
    , val Lat :String
    , val province :String
    , val city :String
    , val Region :String
    , val address :String
    , val ImageStr1 :String
    , val ImageStr2 :String
    , val ContentType :Int
    , val releaseForm :Int
)

/*
 * Builds the four-field string map for a like request; operateType defaults to "0".
 */
package com.evvalor.ala.module.common

fun getLikeMap(type: String, showType: String, objectId: String, operateType: String = "0"): Map<String, String> =
    hashMapOf("Type" to type, "ShowType" to showType, "ObjectID" to objectId, "UpOrDonw" to operateType)

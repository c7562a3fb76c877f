/*
 * String keys for named parameters, grouped by feature. Code that stores a value and code that
 * reads it must use the same key.
 */
package com.evvalor.ala.constant

/**
 * 参数
 */
object ParameterConstants {

    /*发布*/
    const val PUBLISH_TYPE = "publishType"
    const val PUBLISH_NAME = "publishName"

    /*详情*/
    const val DETAIL_ID = "detailId"
    const val DETAIL_TYPE = "detailType"


    /*WEB*/
    const val WEB_URL = "webUrl"


    /*定位*/
    const val IS_NO_LOC = "isNoLoc"
    const val LOC_NAME = "locName"
    const val LOC_PROVINCE = "locProvince"
    const val LOC_CITY = "locCity"
    const val LOC_DISTRICT = "locDistrict"
}

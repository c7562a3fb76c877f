/*
 * Keys for stored values, each naming one entry. Changing a key's text leaves data saved under the
 * old text unread by the new key.
 */
package com.evvalor.ala.constant

/**
 * SharedPreferences 常量标识
 */
object SpConstants {

    const val KF = "kf"

    const val DEVICE_ID_JPUSH = "deviceId"

    const val VERSION = "version"
    const val TOKEN = "token"
    const val SEARCH_HISTORY = "searchHistory"

    /*用户*/
    const val CODE = "userCode"
    const val RONG_IM_TOKEN = "rongToken"
    const val INFO_AVATAR = "avatar"
    const val INFO_NAME = "nickName"
    const val INFO_GENDER = "gender"
    const val INFO_INTRO = "introduce"
    const val IS_EDIT_INFO = "isEditInfo"
    /**
     * The stored key text, IsCashAccount, differs from this constant's name.
     */
    const val isBindAliPay = "IsCashAccount"

    /*爆料状态*/
    const val BAOLIAO = "BaoLiao"

    /*开屏图片以及跳转url*/
    const val AD_URL = "adUrl"
    const val IMAGE_AD = "adImage"
    const val ABOUT = "aboutUrl"
    const val SHARE_IMG = "shareImg"

}

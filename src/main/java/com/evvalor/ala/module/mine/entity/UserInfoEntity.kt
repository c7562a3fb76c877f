/*
 * Open, mutable holder of user profile properties; every property has a default, so it can be
 * built with no arguments and subclassed.
 */
package com.evvalor.ala.module.mine.entity

open class UserInfoEntity {

    var image: String = ""
    var sex: Int = 0
    var VIP: Int = 0
    var lv: Int = 0
    var nickName: String = ""
    var inviteCode: String = ""
    var isNewMsg: Boolean = false
    var isSign: Boolean = false
    var Integration: Int = 0
    var followCount: Int = 0
    var dynamicCount: Int = 0
    var fansCount: Int = 0

    var Phone: String = ""

    var isCashAccount: Boolean = false

}

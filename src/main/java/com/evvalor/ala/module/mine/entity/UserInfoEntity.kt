package com.evvalor.ala.module.mine.entity

/**
 * All fields are mutable with empty or zero defaults, so an unset value reads as "" , 0 or false
 * rather than null.
 */
open class UserInfoEntity {

    var Image: String = ""
    var Sex: Int = 0
    var VIP: Int = 0
    var Lv: Int = 0
    var NickName: String = ""
    var InviteCode: String = ""
    var IsNewMsg: Boolean = false
    var IsSign: Boolean = false
    var Integration: Int = 0
    var FollowCount: Int = 0
    var DynamicCount: Int = 0
    var FansCount: Int = 0

    var Phone: String = ""

    var IsCashAccount: Boolean = false

}

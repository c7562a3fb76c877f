/*
 * A linked user entry; only isFollow is a var, so it can be changed in place.
 */
package com.evvalor.ala.module.mine.entity

data class LinkPersonEntity(
    val userName: String = "",
    val userIcon: String = "",
    val userLv: Int = 0,
    val otherUserID: String = "",
    var isFollow: Boolean = false)

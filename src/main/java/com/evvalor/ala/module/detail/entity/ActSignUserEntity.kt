/*
 * Models one entry of ActDetailEntity.signList: a signed-up user's name, icon URL and ID.
 */
package com.evvalor.ala.module.detail.entity

/**
 * isEnd is the only var and defaults to false when not passed.
 */
data class ActSignUserEntity(

    /**
     * 用户名
     */
    val userName: String,

    /**
     * 用户头像url
     */
    val userIcon: String,

    /**
     * 用户ID
     */
    val UserID: String,

    var isEnd: Boolean = false
)

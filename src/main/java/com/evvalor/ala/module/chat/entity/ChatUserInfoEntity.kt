/*
 * Carries a chat user's Image, NickName, IsFriend flag and RongID from the server.
 */
package com.evvalor.ala.module.chat.entity

data class ChatUserInfoEntity(
    val Image: String,
    val NickName: String,
    val IsFriend: Boolean,
    val RongID: String
)

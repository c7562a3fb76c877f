/*
 * Holds three non-null strings; two instances are equal only when all three match.
 */
package com.evvalor.ala.module.detail.entity

data class CommentResultEntity constructor(
        val userName: String,
        val userIcon: String,
        val content: String//回复里的评论（留言的信息）
)

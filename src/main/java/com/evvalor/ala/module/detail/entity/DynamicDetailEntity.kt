/*
 * Carries one dynamic's detail as a read-only value: author fields, text, images, giveUp and
 * GiveDown counts, flags and its CommentEntity list.
 */
package com.evvalor.ala.module.detail.entity

import com.evvalor.ala.module.home.entity.Image

/**
 * All properties are non-null, so any code that builds it must pass empty strings or lists, not
 * null, for missing data.
 */
data class DynamicDetailEntity(
        val otherUserID: String,
        val isMy: Boolean,

        val userName: String,
        val userIcon: String,
        val userLv: Int,
        val userIsVIP: Int,

        val time: String,
        val content: String,
        val imageList: List<Image>,
        val giveUp: Int,
        val GiveDown: Int,
        val address: String,
        val dynamicID: String,
        val isFollow: Boolean,
        val isGiveUp: Boolean,
        val isNext: Boolean,
        val commentList: List<CommentEntity>
)

package com.evvalor.ala.module.detail.entity

import com.evvalor.ala.module.home.entity.Image

/**
 * Every field is non-null, so a payload missing any of them or sending null fails to map.
 * UserIsVIP is an Int flag, not a Boolean like IsMy.
 */
data class DynamicDetailEntity(
        val OtherUserID: String,
        val IsMy: Boolean,

        val UserName: String,
        val UserIcon: String,
        val UserLv: Int,
        val UserIsVIP: Int,

        val Time: String,
        val Content: String,
        val ImageList: List<Image>,
        val GiveUp: Int,
        val GiveDown: Int,
        val Address: String,
        val DynamicID: String,
        val IsFollow: Boolean,
        val IsGiveUp: Boolean,
        val IsNext: Boolean,
        val CommentList: List<CommentEntity>
)

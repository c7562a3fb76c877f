package com.evvalor.ala.module.mine.entity

/**
 * @description 粉丝和关注返回
 */
data class FansFollowEntity(val IsNext: Boolean = false, val List:List<LinkPersonEntity>)

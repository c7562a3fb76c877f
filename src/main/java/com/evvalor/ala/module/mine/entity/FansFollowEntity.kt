package com.evvalor.ala.module.mine.entity

/**
 * @description 粉丝和关注返回
 */
data class FansFollowEntity(val isNext: Boolean = false, val list:List<LinkPersonEntity>)

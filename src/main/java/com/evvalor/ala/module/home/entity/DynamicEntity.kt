package com.evvalor.ala.module.home.entity

/**
 * @IsNext 是否还有下一页
 * @List 动态列表
 */
data class DynamicEntity (
    val isNext: Boolean,
    val list: List<com.evvalor.ala.module.home.entity.Dynamic>
)

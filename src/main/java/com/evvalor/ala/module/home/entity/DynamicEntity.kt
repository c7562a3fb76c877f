package com.evvalor.ala.module.home.entity

/**
 * @IsNext 是否还有下一页
 * @List 动态列表
 */
data class DynamicEntity (
    val IsNext: Boolean,
    val List: List<com.evvalor.ala.module.home.entity.Dynamic>
)

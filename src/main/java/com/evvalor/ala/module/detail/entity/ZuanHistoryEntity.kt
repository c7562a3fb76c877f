/*
 * Wraps a mutable HistoryListEntity list, so holders can change its entries in place.
 */
package com.evvalor.ala.module.detail.entity

data class ZuanHistoryEntity(
    val isSupportComment: Boolean,
    val releaseForm: Int,
    val isNext: Boolean,
    val list: MutableList<HistoryListEntity>
)

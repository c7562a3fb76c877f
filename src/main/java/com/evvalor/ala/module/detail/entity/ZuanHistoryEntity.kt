package com.evvalor.ala.module.detail.entity

/**
 * List is a MutableList, so callers can append later pages to it; IsNext tells whether another
 * page exists.
 */
data class ZuanHistoryEntity(
    val IsSupportComment: Boolean,
    val ReleaseForm: Int,
    val IsNext: Boolean,
    val List: MutableList<HistoryListEntity>
)

/*
 * Pairs an isNext flag with a list of MsgDetail rows.
 */
package com.evvalor.ala.module.mine.entity

data class MsgEntity(
        val isNext: Boolean,
        val list: List<MsgDetail>)

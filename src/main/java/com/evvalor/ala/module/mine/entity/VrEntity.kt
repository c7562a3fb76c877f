/*
 * Pairs an isNext flag with a mutable list of VrListDetailEntity items.
 */
package com.evvalor.ala.module.mine.entity

data class VrEntity(
	
		val isNext: Boolean,
		val list: MutableList<VrListDetailEntity>
	
)

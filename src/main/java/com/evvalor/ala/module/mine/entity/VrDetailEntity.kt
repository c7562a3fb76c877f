/*
 * Immutable data holder of seven required, non-null string fields.
 */
package com.evvalor.ala.module.mine.entity

data class VrDetailEntity(
	
		val VRURL: String,
		val VRImage: String,
		val title: String,
		val releaseName: String,
		val ReleaseIcon:String,
		val brife:String,
		val houseID : String
		
)

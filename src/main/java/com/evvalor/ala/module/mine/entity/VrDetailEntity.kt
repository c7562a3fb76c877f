package com.evvalor.ala.module.mine.entity

/**
 * No field has a default or is nullable, so every value, HouseID included, must be present to
 * construct one.
 */
data class VrDetailEntity(
	
		val VRURL: String,
		val VRImage: String,
		val Title: String,
		val ReleaseName: String,
		val ReleaseIcon:String,
		val Brife:String,
		val HouseID : String
		
)
